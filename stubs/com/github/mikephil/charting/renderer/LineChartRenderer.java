// Stand-in for the chart library's line renderer: draws lines, then circles (drawExtras), then each value through drawValue().
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer {
    /** The chart drawn. */
    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float density = 1f;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.mChart = chart;
        this.mAnimator = animator;
        this.mViewPortHandler = viewPortHandler;
    }

    public void drawData(Canvas canvas) {
        for (LineDataSet set : mChart.getLineData().getDataSets()) {
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            Path path = new Path();
            MPPointD prev = null;
            for (Entry e : set.getValues()) {
                // The animator's phase is never read here, while the library's renderer scales the
                // drawn values by it.
                MPPointD pt = trans.getPixelForValues(e.getX(), e.getY());
                if (prev == null) {
                    path.moveTo((float) pt.x, (float) pt.y);
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float mid = (float) (prev.x + pt.x) / 2;
                    path.cubicTo(mid, (float) prev.y, mid, (float) pt.y, (float) pt.x, (float) pt.y);
                } else {
                    path.lineTo((float) pt.x, (float) pt.y);
                }
                prev = pt;
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth() * density);
            mRenderPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mRenderPaint);
        }
    }

    /** Circles at each value. */
    public void drawExtras(Canvas canvas) {
        // Circles are always drawn and have no hole here; the library draws them only when the set
        // enables circles, and with an inner hole.
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (LineDataSet set : mChart.getLineData().getDataSets()) {
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (Entry e : set.getValues()) {
                MPPointD pt = trans.getPixelForValues(e.getX(), e.getY());
                mRenderPaint.setColor(set.getCircleColor(0));
                canvas.drawCircle((float) pt.x, (float) pt.y, set.getCircleRadius() * density, mRenderPaint);
            }
        }
    }

    public void drawValues(Canvas canvas) {
        LineData data = mChart.getLineData();
        for (int i = 0; i < data.getDataSets().size(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mRenderPaint.setTextSize(set.getValueTextSize() * density);
            for (Entry e : set.getValues()) {
                MPPointD pt = trans.getPixelForValues(e.getX(), e.getY());
                // The value is cut to an int here, so 2.9 shows as 2; the library formats it
                // through the set's value formatter.
                drawValue(canvas, String.valueOf((int) e.getY()), (float) pt.x, (float) pt.y - 8 * density, set.getValueTextColor());
            }
        }
    }

    /** Draws one value's text. */
    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(color);
        mRenderPaint.setTextAlign(Paint.Align.CENTER);
        c.drawText(valueText, x, y, mRenderPaint);
    }
}
