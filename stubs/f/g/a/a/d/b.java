// Stand-in for the chart library's bar data set.
package f.g.a.a.d;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class b extends DataSet<c> {
    public b(List<c> entries, String label) {
        super(entries, label);
    }
}
