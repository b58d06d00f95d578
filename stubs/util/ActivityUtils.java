// Stand-in for the utility library's activity starter.
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {
    /** Opens a screen; a non-activity (or missing) context opens it in a new task. */
    public static void startActivity(Context context, Class<?> cls) {
        Context from = context != null ? context : Utils.getApp();
        Intent intent = new Intent(from, cls);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
