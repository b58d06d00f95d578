// Stand-in for the picker library's options: what the time picker is built from.
package f.b.a.g;

import android.content.Context;

import f.b.a.h.d_2;
import f.b.a.h.e_2;

public class a {
    public final int type;
    public Context B;
    /** a = select listener, c_3 = change listener, d = custom-layout listener. */
    public e_2 a;
    public d_2 c_3;
    public f.b.a.h.a d;
    /** Shown wheels: year, month, day, hour, minute, second. */
    public boolean[] e = {true, true, true, false, false, false};
    /** Unit labels for year, month, day, hour, minute, second. */
    public String m = "", n = "", o = "", p = "", q = "", r = "";
    /** P = divider colour, M = text size, O = centre text colour, W = visible items, y = custom layout. */
    public int P = 0xFFD5D5D5, M = 18, O = 0xFF2A2A2A, W = 9, y;
    /** T = label only on centre, S = shown as a dialog, k = cyclic wheels. */
    public boolean T = true, S, k;

    public a(int type) {
        this.type = type;
    }
}
