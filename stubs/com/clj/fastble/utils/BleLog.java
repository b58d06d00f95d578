// Stand-in for the BLE library's log.
package com.clj.fastble.utils;

import android.util.Log;

public class BleLog {
    /** Whether to log. */
    public static boolean isPrint = true;

    public static void w(String msg) {
        if (isPrint && msg != null) {
            Log.w("BleLog", msg);
        }
    }
}
