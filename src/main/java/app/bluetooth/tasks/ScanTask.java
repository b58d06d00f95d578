/*
 * Looks for the band bound earlier and connects when it is seen. Each run reloads the stored MAC
 * into the service. It stops early when there is no MAC or a link flag is already set. Otherwise
 * it starts an unfiltered scan through the shared BleManager, and the scan callback compares each
 * reported device with the stored MAC.
 */
package app.bluetooth.tasks;

import android.util.Log;

import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;

import java.util.List;
import java.util.TimerTask;

public class ScanTask extends TimerTask {

    public final BluetoothService service;

    public ScanTask(BluetoothService service) {
        this.service = service;
    }

    @Override
    public void run() {
//        扫描时，判断之前是否绑定过
        service.bandMac = service.prefs.getString("bandMac","");
        // Returns early when Utils.isEmpty accepts the stored MAC.
        if (Utils.isEmpty(service.bandMac)) return;
        // Either static flag being set means a link is already up or being set up, so no new scan
        // is started over it.
        if (BluetoothService.connected || BluetoothService.servicesDiscovered) return;
        Log.e(BluetoothService.TAG, "run: --------------" );
        // All filters are cleared, so every nearby device is reported and matching is done by hand
        // in onScanning; the scan timeout is set to 3000.
        BleScanRuleConfig scanConfig = new BleScanRuleConfig();
        scanConfig.mServiceUuids = null;
        scanConfig.mDeviceNames = null;
        scanConfig.mDeviceMac = null;
        scanConfig.mAutoConnect = false;
        scanConfig.mFuzzy = false;
        scanConfig.mScanTimeOut = 3000;
//        开始扫描
        BleManager.getInstance().bleScanRuleConfig = scanConfig;
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanning(BleDevice device) {
                Log.e(BluetoothService.TAG, "onScanning: " + device.getName() + "-" + device.getMac());
                // This is an exact, case-sensitive string match against the stored MAC.
                if (device.getMac().equals(service.bandMac)) {
                    boolean connected = service.connect(service.bandMac);
                    Log.e(BluetoothService.TAG, "run: " + connected );
                    // When connect fails, scanning goes on, so a later report of the same device
                    // can try again before the timeout.
                    if (connected) {
                        BleScanner.getInstance().stopLeScan();
                    }
                }
            }

            @Override
            public void onScanStarted(boolean isActive) {

            }

            @Override
            public void onScanFinished(List<BleDevice> list) {

            }
        });

    }
}
