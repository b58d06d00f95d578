// Stand-in for the chart library's line-data provider: what a line renderer reads from its chart.
package f.g.a.a.g.a;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public interface g_2 {
    LineData getLineData();

    f.g.a.a.k.g_2 c(YAxis.AxisDependency axis);
}
