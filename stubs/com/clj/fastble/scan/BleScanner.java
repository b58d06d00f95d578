// Stand-in for the BLE library's scanner: scans through Android's Bluetooth LE scanner and reports each device that fits the rule once.
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

public class BleScanner {

    public static BleScanner getInstance() {
        return BleScannerHolder.sBleScanner;
    }

    /** Holds the one shared scanner. */
    private static class BleScannerHolder {
        private static final BleScanner sBleScanner = new BleScanner();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<String, BleDevice> found = new LinkedHashMap<>();
    private BleScanCallback callback;
    private BleScanRuleConfig rule;
    private BluetoothAdapter adapter;
    private BluetoothLeScanner scanner;
    private final Runnable timeout = this::stopLeScan;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            List<ParcelUuid> uuids = result.getScanRecord() == null ? null : result.getScanRecord().getServiceUuids();
            String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
            onFound(result.getDevice(), result.getRssi(), name, uuids);
        }
    };

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onFound(device, rssi, null, null);
        }
    };

    /** Starts a scan with the rule; the callback hears of it on the main thread. */
    public synchronized void scan(BluetoothAdapter adapter, BleScanRuleConfig rule, final BleScanCallback callback) {
        if (this.callback != null || adapter == null || !adapter.isEnabled()) {
            main.post(() -> callback.onScanStarted(false));
            return;
        }
        this.adapter = adapter;
        this.rule = rule;
        this.callback = callback;
        found.clear();
        scanner = adapter.getBluetoothLeScanner();
        final boolean started;
        if (scanner != null) {
            // The start is reported before any result the scanner hands over at once.
            main.post(() -> callback.onScanStarted(true));
            // The scan runs unfiltered through BluetoothLeScanner, and the rule is applied in
            // onFound. The library instead starts the legacy startLeScan with the rule's service
            // UUIDs.
            scanner.startScan(null, new ScanSettings.Builder().build(), scanCallback);
            started = true;
        } else {
            started = adapter.startLeScan(leScanCallback);
            main.post(() -> callback.onScanStarted(started));
        }
        if (!started) {
            this.callback = null;
        } else if (rule.mScanTimeOut > 0) {
            main.postDelayed(timeout, rule.mScanTimeOut);
        }
    }

    /** Stops the scan; the callback gets the devices found. */
    public void stopLeScan() {
        final BleScanCallback cb;
        final List<BleDevice> list;
        synchronized (this) {
            if (callback == null) {
                return;
            }
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            } else {
                adapter.stopLeScan(leScanCallback);
            }
            main.removeCallbacks(timeout);
            cb = callback;
            list = new ArrayList<>(found.values());
            callback = null;
        }
        main.post(() -> cb.onScanFinished(list));
    }

    private synchronized void onFound(BluetoothDevice device, int rssi, String name, List<ParcelUuid> uuids) {
        if (callback == null || device == null || found.containsKey(device.getAddress())) {
            return;
        }
        final BleDevice bleDevice = new BleDevice(device, rssi, name);
        if (!fits(bleDevice, uuids)) {
            return;
        }
        found.put(device.getAddress(), bleDevice);
        final BleScanCallback cb = callback;
        main.post(() -> cb.onScanning(bleDevice));
    }

    private boolean fits(BleDevice device, List<ParcelUuid> uuids) {
        if (rule.mDeviceMac != null && !rule.mDeviceMac.isEmpty() && !rule.mDeviceMac.equalsIgnoreCase(device.getMac())) {
            return false;
        }
        if (rule.mDeviceNames != null && rule.mDeviceNames.length > 0) {
            boolean named = false;
            for (String name : rule.mDeviceNames) {
                if (device.getName() != null && (rule.mFuzzy ? device.getName().contains(name) : device.getName().equals(name))) {
                    named = true;
                }
            }
            if (!named) {
                return false;
            }
        }
        if (rule.mServiceUuids != null && rule.mServiceUuids.length > 0) {
            // Results from the legacy path carry no UUIDs, so a UUID rule rejects every device
            // found there.
            if (uuids == null) {
                return false;
            }
            for (UUID uuid : rule.mServiceUuids) {
                // One matching UUID is enough here. Android's filter behind the library's
                // startLeScan call requires all of them.
                if (uuids.contains(new ParcelUuid(uuid))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
