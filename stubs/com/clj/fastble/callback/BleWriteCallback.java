// Stand-in for the BLE library's write callback: failure, and each packet written.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Unlike the library, where this extends BleBaseCallback, the stub has no key or handler.
 */
public abstract class BleWriteCallback {
    public abstract void onWriteFailure(BleException exception);

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);
}
