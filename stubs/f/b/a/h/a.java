// Stand-in for the picker library's custom-layout listener: handed the inflated custom layout.
package f.b.a.h;

import android.view.View;

public interface a {
    void a(View v);
}
