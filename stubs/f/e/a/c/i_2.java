// Stand-in for the BLE library's scan callback: scan started, each device found, scan finished.
package f.e.a.c;

import java.util.List;

public abstract class i_2 {
    public abstract void a(f.e.a.d.b device);

    public abstract void b(boolean success);

    public abstract void c(List<f.e.a.d.b> devices);
}
