// Stand-in for the chart library's bar data set under its readable name; the data lives in f.g.a.a.d.b.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet extends f.g.a.a.d.b {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(new ArrayList<>(entries), label);
    }
}
