// Stand-in for the BLE library's scan callback: scan started, each device found, scan finished.
package com.clj.fastble.callback;

import java.util.List;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanCallback {
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanStarted(boolean success);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
