// Stand-in for the BLE library's write callback: failure, and each packet written.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void a(BleException exception);

    public abstract void b(int current, int total, byte[] justWrite);
}
