/*
 * Connects to every device that the home screen's BLE scan reports.
 */
package app.event;

import com.fensavel.modellingstyle.activity.MainActivity;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * 扫描结果回调
 */
public class ScanResultCallback extends BleScanCallback {
    public final MainActivity activity;

    public ScanResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanFinished(List<BleDevice> list) {
    }

    /**
     * A failed scan start is not handled here, so no connection attempt follows it.
     */
    @Override
    public void onScanStarted(boolean z) {
    }

    @Override
    public void onScanning(BleDevice bleDevice) {
        // 发现设备后直接连接
        MainActivity.startConnection(activity, bleDevice.getMac());
    }
}
