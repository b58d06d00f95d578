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
import com.github.mikephil.charting.utils.MPPointD;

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
        float half = (mData instanceof BarData ? ((BarData) mData).getBarWidth() : 0.85f) / 2;
        paint.setStyle(Paint.Style.FILL);
        for (DataSet<?> set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                float[] parts = e instanceof BarEntry && ((BarEntry) e).getYVals() != null ? ((BarEntry) e).getYVals() : new float[]{e.getY()};
                float base = 0;
                for (int k = 0; k < parts.length; k++) {
                    MPPointD from = mLeftAxisTransformer.getPixelForValues(e.getX() - half, base);
                    MPPointD to = mLeftAxisTransformer.getPixelForValues(e.getX() + half, base + parts[k]);
                    paint.setColor(set.getColor(k));
                    canvas.drawRect((float) from.x, (float) to.y, (float) to.x, (float) from.y, paint);
                    base += parts[k];
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    MPPointD top = mLeftAxisTransformer.getPixelForValues(e.getX(), e.getY());
                    // Values are drawn as the whole-number part of y, and any value formatter is
                    // ignored, unlike the library.
                    canvas.drawText(String.valueOf((int) e.getY()), (float) top.x, (float) top.y - 4 * density, paint);
                }
            }
        }
    }
}
