// Stand-in for the BLE library's base callback: the key it is filed under and the handler its time-outs run on.
package com.clj.fastble.callback;

import android.os.Handler;

public abstract class BleBaseCallback {
    public String key;
    public Handler handler;
}
