// Stand-in for the crash-viewer library: logs an uncaught exception, then hands it to the previous handler.
package com.simple.spiderman;

import android.content.Context;
import android.util.Log;

public class SpiderMan {
    public static void init(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Only logs and forwards; the library opens a crash-details screen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("SpiderMan", "Uncaught exception in " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
