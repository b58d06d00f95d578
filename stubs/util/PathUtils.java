// Stand-in for the utility library's storage paths.
package util;

import android.os.Environment;

import java.io.File;

public class PathUtils {
    /** This app's own folder on external storage (internal files folder if there is none). */
    public static String getAppFilesPath() {
        File dir = Utils.getApp().getExternalFilesDir(null);
        if (dir == null) dir = Utils.getApp().getFilesDir();
        return dir.getAbsolutePath();
    }

    /** The shared external storage root. */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
