// Stand-in for the utility library's activity starter and the find-phone ringtone player.
package f.d.a.s.k;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import d.b.k.l;

public class d_2 {
    /** The ringtone player while the band asks to find the phone. */
    public static MediaPlayer a_3;

    /** Opens a screen; a non-activity (or missing) context opens it in a new task. */
    public static void W(Context context, Class<?> cls) {
        Context from = context != null ? context : l.j_2.M();
        Intent intent = new Intent(from, cls);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** Stops and releases the find-phone ringtone. */
    public static void h0(Context context) {
        MediaPlayer player = a_3;
        a_3 = null;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }
}
