// Stand-in for the chart library's bar chart: plain (stacked) bars over the axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import f.g.a.a.k.d_2;

public class BarChart extends Chart {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawChart(Canvas canvas) {
        super.drawChart(canvas);
        float half = (data instanceof BarData ? ((BarData) data).getBarWidth() : 0.85f) / 2;
        paint.setStyle(Paint.Style.FILL);
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                float[] parts = e instanceof BarEntry && ((BarEntry) e).getYVals() != null ? ((BarEntry) e).getYVals() : new float[]{e.getY()};
                float base = 0;
                for (int k = 0; k < parts.length; k++) {
                    d_2 from = transformer.a(e.getX() - half, base);
                    d_2 to = transformer.a(e.getX() + half, base + parts[k]);
                    paint.setColor(set.getColor(k));
                    canvas.drawRect((float) from.b, (float) to.c, (float) to.b, (float) from.c, paint);
                    base += parts[k];
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    d_2 top = transformer.a(e.getX(), e.getY());
                    canvas.drawText(String.valueOf((int) e.getY()), (float) top.b, (float) top.c - 4 * density, paint);
                }
            }
        }
    }
}
