// Stand-in for the chart library's bar data set.
package f.g.a.a.d;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class b extends DataSet<BarEntry> {
    public b(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
