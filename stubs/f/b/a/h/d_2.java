// Stand-in for the picker library's time-changed listener: handed the date the wheels show.
package f.b.a.h;

import java.util.Date;

public interface d_2 {
    void a(Date date);
}
