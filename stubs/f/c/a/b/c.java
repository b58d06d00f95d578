// Stand-in for the utility library's installed-app record: icon, label, package name.
package f.c.a.b;

import android.graphics.drawable.Drawable;

public class c {
    private final Drawable icon;
    private final String name;
    private final String packageName;

    public c(Drawable icon, String name, String packageName) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
    }

    public Drawable a() {
        return icon;
    }

    public String b() {
        return name;
    }

    public String c() {
        return packageName;
    }
}
