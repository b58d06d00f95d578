// Stand-in for the find-phone ringtone player the band's find-phone request starts.
package util;

import android.content.Context;
import android.media.MediaPlayer;

public class FindPhoneRing {
    /** The ringtone player while the band asks to find the phone. */
    public static MediaPlayer player;

    /** Stops and releases the find-phone ringtone. */
    public static void stop(Context context) {
        MediaPlayer ringing = player;
        player = null;
        if (ringing != null) {
            try {
                if (ringing.isPlaying()) {
                    ringing.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            ringing.release();
        }
    }
}
