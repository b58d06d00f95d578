// Stand-in for the chart library's line data set: line look (mode, circles) over the entries.
package f.g.a.a.d;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class q extends DataSet<Entry> {
    public enum a { LINEAR, HORIZONTAL_BEZIER }

    /** Line mode. */
    public a G = a.LINEAR;
    /** Axis the set is drawn against (0 = left). */
    public int f_4;
    public int circleColor = 0xFF8CEAFF;
    public float circleRadius = 4f, holeRadius = 2f;

    public q(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void Z0(int color) {
        circleColor = color;
    }

    public void a1(float radius) {
        circleRadius = radius;
    }

    public void b1(float radius) {
        holeRadius = radius;
    }
}
