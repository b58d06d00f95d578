// Stand-in for the chart library's radar data set.
package f.g.a.a.d;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.List;

public class w extends DataSet<RadarEntry> {
    /** F = draw highlight circle, B = highlight colour, C = highlight dash effect. */
    public boolean F;
    public int B = 0xFF000000;
    public DashPathEffect C;

    public w(List<RadarEntry> entries, String label) {
        super(entries, label);
    }
}
