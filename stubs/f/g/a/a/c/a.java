// Stand-in for the chart library's axis base: keeps range, label count and drawing switches.
package f.g.a.a.c;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class a extends ComponentBase {
    /** Label formatter. */
    public ValueFormatter g = new ValueFormatter();
    /** Axis line colour. */
    public int j = 0xFF888888;
    /** s = force label count, t = grid lines, u = axis line, v = labels. */
    public boolean s, t = true, u = true, v = true;
    public float lineWidth = 1f, minimum, maximum;
    public boolean minSet, maxSet;
    public int labelCount = 6;

    /** Axis line width in dp. */
    public void f(float width) {
        lineWidth = width;
    }

    /** Axis maximum. */
    public void g(float max) {
        maximum = max;
        maxSet = true;
    }

    /** Axis minimum. */
    public void h(float min) {
        minimum = min;
        minSet = true;
    }

    /** Label count. */
    public void i(int count) {
        labelCount = count;
    }
}
