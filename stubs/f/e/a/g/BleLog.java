// Stand-in for the BLE library's log (f.e.a.g.a is the same class).
package f.e.a.g;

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
