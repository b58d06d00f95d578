// Stand-in for the utility library's permission helper: checks grants and asks through the activity in front.
package f.c.a.b;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import d.b.k.l;

public class k {
    private final String[] permissions;

    public k(String... permissions) {
        this.permissions = permissions;
    }

    /** True when every permission is granted. */
    public static boolean c(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(l.j_2.M(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions not yet granted. */
    public void e() {
        Activity activity = l.j_2.topActivity();
        if (activity != null && !c(permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }
}
