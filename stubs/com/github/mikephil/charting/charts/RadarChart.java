// Stand-in for the chart library's radar chart: a plain web with the values' polygon and the x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;

public class RadarChart extends Chart {
    protected boolean mRotateEnabled = true;
    protected int mWebColor = 0xFF7B8488;
    protected float mWebLineWidth = 1f;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mAxisLeft;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    @Override
    public void drawChart(Canvas canvas) {
        // Only the first data set is drawn here, while the library's radar chart draws every set.
        DataSet<?> set = mData.getDataSetByIndex(0);
        int n = set.getValues().size();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) - 32 * density;
        // Without a custom minimum or maximum this stub fixes the scale at 0 to 100, so a value of
        // 50 reaches half the radius; the library's radar chart takes its y range from the data
        // instead.
        float min = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : 0, max = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : 100;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mWebColor);
        paint.setStrokeWidth(mWebLineWidth * density);
        for (int ring = 1; ring <= Math.max(1, mAxisLeft.getLabelCount()); ring++) {
            canvas.drawPath(polygon(n, cx, cy, radius * ring / Math.max(1, mAxisLeft.getLabelCount()), null, 0, 1), paint);
        }
        for (int i = 0; i < n; i++) {
            canvas.drawLine(cx, cy, px(i, n, cx, radius), py(i, n, cy, radius), paint);
        }
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = set.getValues().get(i).getY();
        }
        Path shape = polygon(n, cx, cy, radius, values, min, max);
        paint.setStyle(Paint.Style.FILL);
        // The polygon is always filled at partial alpha here, while the library fills a radar set
        // only after setDrawFilled(true).
        paint.setColor((set.getColor(0) & 0x00FFFFFF) | 0x66000000);
        canvas.drawPath(shape, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor(0));
        canvas.drawPath(shape, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * density);
        for (int i = 0; mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() && i < n; i++) {
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(i), px(i, n, cx, radius + 16 * density), py(i, n, cy, radius + 16 * density), paint);
        }
    }

    private Path polygon(int n, float cx, float cy, float radius, float[] values, float min, float max) {
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            float r = values == null ? radius : radius * Math.max(0, Math.min(1, (values[i] - min) / (max - min == 0 ? 1 : max - min)));
            if (i == 0) {
                path.moveTo(px(i, n, cx, r), py(i, n, cy, r));
            } else {
                path.lineTo(px(i, n, cx, r), py(i, n, cy, r));
            }
        }
        path.close();
        return path;
    }

    private float px(int i, int n, float cx, float r) {
        return cx + r * (float) Math.sin(2 * Math.PI * i / n);
    }

    private float py(int i, int n, float cy, float r) {
        return cy - r * (float) Math.cos(2 * Math.PI * i / n);
    }
}
