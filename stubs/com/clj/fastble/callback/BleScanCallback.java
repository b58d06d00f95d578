// Stand-in for the BLE library's scan callback: scan started, each device found, scan finished.
package com.clj.fastble.callback;

import java.util.List;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanCallback {
    public abstract void a(BleDevice device);

    public abstract void b(boolean success);

    public abstract void c(List<BleDevice> devices);
}
