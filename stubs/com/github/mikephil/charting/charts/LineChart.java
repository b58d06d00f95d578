// Stand-in for the chart library's line chart: its renderer s draws the lines, circles and values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import f.g.a.a.j.j_2;

public class LineChart extends Chart implements f.g.a.a.g.a.g_2 {
    /** Data renderer; set by m() during construction, so it has no initialiser here. */
    public j_2 s;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void m() {
        super.m();
        s = new j_2(this, v, u);
    }

    @Override
    public LineData getLineData() {
        return (LineData) data;
    }

    @Override
    public f.g.a.a.k.g_2 c(YAxis.AxisDependency axis) {
        return transformer;
    }

    @Override
    public void drawChart(Canvas canvas) {
        super.drawChart(canvas);
        s.density = density;
        s.drawData(canvas);
        s.m(canvas);
        s.drawValues(canvas);
    }
}
