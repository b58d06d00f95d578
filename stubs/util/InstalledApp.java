// Stand-in for the utility library's installed-app record: icon, label, package name.
package util;

import android.graphics.drawable.Drawable;

public class InstalledApp {
    private final Drawable icon;
    private final String name;
    private final String packageName;

    public InstalledApp(Drawable icon, String name, String packageName) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
