// Stand-in for the chart library's radar data.
package com.github.mikephil.charting.data;

public class RadarData extends ChartData<RadarDataSet> {
    public RadarData(RadarDataSet set) {
        super(set);
    }
}
