// Stand-in for the chart library's radar data set: keeps the highlight look it is given.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> {
    /**
     * These highlight settings are only stored; nothing in this stub draws a highlight, while the
     * library's radar renderer does.
     */
    private boolean mDrawHighlightCircleEnabled;
    private int mHighLightColor = 0xFF000000;
    private DashPathEffect mHighlightDashPathEffect;

    public RadarDataSet(List<RadarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        mDrawHighlightCircleEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void disableDashedHighlightLine() {
        mHighlightDashPathEffect = null;
    }
}
