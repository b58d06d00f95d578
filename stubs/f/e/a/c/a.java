// Stand-in for the BLE library's base callback: the key it is filed under and the handler its time-outs run on.
package f.e.a.c;

import android.os.Handler;

public abstract class a {
    public String a_3;
    public Handler b;
}
