// Stand-in for the chart library's bar data under its readable name; the data lives in f.g.a.a.d.a.
package com.github.mikephil.charting.data;

public class BarData extends f.g.a.a.d.a {
    public BarData(BarDataSet set) {
        super(set);
    }
}
