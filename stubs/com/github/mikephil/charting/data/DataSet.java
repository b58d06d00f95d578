// Stand-in for the chart library's data set base: entries, label, colours, line width and the draw-values switch.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.data.Entry;

public class DataSet<T extends Entry> {
    public List<T> r;
    public String label;
    public List<Integer> colors = new ArrayList<>();
    /** Draw values. */
    public boolean m = true;
    public float lineWidth = 2.5f;

    public DataSet(List<T> entries, String label) {
        this.r = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    /** One colour. */
    public void S0(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Several colours, used in turn (stack parts). */
    public void T0(int... newColors) {
        colors.clear();
        for (int c : newColors) {
            colors.add(c);
        }
    }

    public int color(int index) {
        return colors.get(index % colors.size());
    }

    /** Line width in dp. */
    public void Y0(float width) {
        lineWidth = width;
    }
}
