// Stand-in for the colour lookup helper: hands on to androidx ContextCompat.
package d.h.e;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a {
    public static int b(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
