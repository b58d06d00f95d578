// Stand-in for the utility library's permission helper: checks grants and asks through the activity in front.
package util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    private final String[] permissions;

    public PermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    /** True when every permission is granted. */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions not yet granted. */
    public void request() {
        Activity activity = Utils.getTopActivity();
        if (activity != null && !isGranted(permissions)) {
            // Asks with request code 1 from the activity in front and reports nothing back, while
            // the library runs the request in its own screen and answers through callbacks.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }
}
