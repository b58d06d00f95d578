// Stand-in for the chart library's bar entry under its readable name; the data lives in f.g.a.a.d.c.
package com.github.mikephil.charting.data;

public class BarEntry extends f.g.a.a.d.c {
    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] ys) {
        super(x, ys);
    }
}
