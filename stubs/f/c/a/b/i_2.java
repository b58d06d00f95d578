// Stand-in for the utility library's storage paths.
package f.c.a.b;

import android.os.Environment;

import java.io.File;

import d.b.k.l;

public class i_2 {
    /** This app's own folder on external storage (internal files folder if there is none). */
    public static String b() {
        File dir = l.j_2.M().getExternalFilesDir(null);
        if (dir == null) dir = l.j_2.M().getFilesDir();
        return dir.getAbsolutePath();
    }

    /** The shared external storage root. */
    public static String c() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
