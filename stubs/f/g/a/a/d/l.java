// Stand-in for the chart library's chart data: the data sets and the value text look.
package f.g.a.a.d;

import com.github.mikephil.charting.data.DataSet;

import java.util.ArrayList;
import java.util.List;

public class l {
    public final List<DataSet<?>> sets = new ArrayList<>();
    public int valueTextColor = 0xFF000000;
    public float valueTextSize = 10f;

    public l(DataSet<?> set) {
        sets.add(set);
    }

    /** Value text colour. */
    public void j(int color) {
        valueTextColor = color;
    }

    /** Value text size in dp. */
    public void k(float size) {
        valueTextSize = size;
    }

    /** The data set at the index. */
    public DataSet<?> b(int index) {
        return sets.get(index);
    }

    public boolean isEmpty() {
        for (DataSet<?> set : sets) {
            if (!set.r.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
