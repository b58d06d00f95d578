// Stand-in for the chart library's view-port handler: the chart's content area in pixels.
package f.g.a.a.k;

import android.graphics.RectF;

public class j_2 {
    public final RectF content = new RectF();
}
