// Stand-in for the BLE library's log.
package com.clj.fastble.utils;

import android.util.Log;

public class BleLog {
    /** Whether to log. */
    public static boolean a = true;

    public static void c(String msg) {
        if (a && msg != null) {
            Log.w("BleLog", msg);
        }
    }
}
