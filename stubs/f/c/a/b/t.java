// Stand-in for the utility library's toast helper: a short toast, shown on the main thread from any thread.
package f.c.a.b;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import d.b.k.l;

public class t {
    public static void a(final CharSequence text) {
        Runnable show = () -> Toast.makeText(l.j_2.M(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
