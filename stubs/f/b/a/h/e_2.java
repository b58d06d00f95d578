// Stand-in for the picker library's time-select listener: handed the chosen date and the picker view.
package f.b.a.h;

import android.view.View;

import java.util.Date;

public interface e_2 {
    void a(Date date, View v);
}
