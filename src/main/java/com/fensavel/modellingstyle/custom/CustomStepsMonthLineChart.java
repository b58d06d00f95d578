/*
 * Extends the MPAndroidChart LineChart so that only the highest and lowest points of the first
 * data set are marked, instead of the library's value labels. init() installs
 * StepsMonthMarkerRenderer as the chart renderer. Whenever the base renderer calls drawValue, it
 * finds both extremes and converts them to pixels through the axis transformer. For each extreme
 * it draws a value label, a dashed drop line, a label from times and a ringed dot. times must be
 * set through setTime before drawing reaches drawValue, and it is indexed by the entry's x minus
 * 1.
 */
package com.fensavel.modellingstyle.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

public class CustomStepsMonthLineChart extends LineChart {

    /**
     * Labels indexed by (int) x - 1, so an entry at x = 1 uses times[0].
     */
    public String times[];

    public CustomStepsMonthLineChart(Context context) {
        super(context);
    }

    public CustomStepsMonthLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        // This is called after super.init(), so this renderer is what mRenderer holds when init() returns.
        mRenderer = new StepsMonthMarkerRenderer(this, mAnimator, mViewPortHandler);
    }


    public void setTime(String[] times) {
        this.times = times;
    }

    /**
     * Holds the three marker paints. As an inner class, it reads times from the enclosing chart.
     */
    public class StepsMonthMarkerRenderer extends LineChartRenderer {
        public Paint textPaint;
        public Paint circlePaint;
        public Paint linePaint;

        /**
         * This is left empty, so the renderer draws nothing in this pass. All of its output comes
         * from drawValue().
         */
        @Override
        public void drawExtras(Canvas canvas) {

        }

        // 只标出最大值和最小值两个点
        @Override
        public void drawValue(Canvas canvas, String label, float x, float y, int frameNumber) {
            // The label, x, y and last arguments are ignored; both markers come from data set 0
            // each time, and that data set must exist and be non-empty.
            LineDataSet dataSet = (LineDataSet) mChart.getLineData().getDataSetByIndex(0);
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            Paint dataSetPaint = textPaint;
            float point[] = getDpPosition(dataSet.getValues());
            // Maps the entry's chart values to screen pixels using the transformer of the data
            // set's axis.
            MPPointD posInPixel = trans.getPixelForValues(point[0], point[1]);
            float xPixel = (float) posInPixel.x;
            float yPixel = (float) posInPixel.y;
            // The value is truncated to an int and, because textPaint is center-aligned, drawn
            // centered 25 px above the point.
            canvas.drawText((int) (point[1]) + "", xPixel, yPixel - 25, dataSetPaint);
            Path linePath = new Path();
            // The dashed line runs from the point down to 25 px above the canvas bottom, which
            // leaves room for the label whose baseline is the bottom edge.
            linePath.moveTo(xPixel, yPixel);
            linePath.lineTo(xPixel, canvas.getHeight() - 25);
            canvas.drawPath(linePath, linePaint);
            // x is truncated and shifted to a zero-based index, so x = 3.0 reads times[2]. times
            // therefore needs an entry for every x the data holds.
            canvas.drawText(times[((int) (point[0]) - 1)], xPixel, canvas.getHeight(), dataSetPaint);
            // A 12 px dot in the text color, followed by a 6 px white dot on top, forms a ring.
            // The order matters, because drawing the white dot first would let the larger dot
            // cover it.
            canvas.drawCircle(xPixel, yPixel, 12, dataSetPaint);
            canvas.drawCircle(xPixel, yPixel, 6, circlePaint);
            dataSetPaint = textPaint;
            // The same steps repeat for the lowest point. If the max and min are the same entry,
            // the two markers overlap exactly.
            point = getMinPosition(dataSet.getValues());
            posInPixel = trans.getPixelForValues(point[0], point[1]);
            xPixel = (float) posInPixel.x;
            yPixel = (float) posInPixel.y;
            canvas.drawText((int) (point[1]) + "", xPixel, yPixel - 25, dataSetPaint);
            linePath = new Path();
            linePath.moveTo(xPixel, yPixel);
            linePath.lineTo(xPixel, canvas.getHeight() - 25);
            canvas.drawPath(linePath, linePaint);
            canvas.drawText(times[((int) (point[0]) - 1)], xPixel, canvas.getHeight(), dataSetPaint);
            canvas.drawCircle(xPixel, yPixel, 12, dataSetPaint);
            canvas.drawCircle(xPixel, yPixel, 6, circlePaint);
        }

        public StepsMonthMarkerRenderer(LineDataProvider c, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(c, animator, viewPortHandler);
            // The text and the dashed line share one color. The DashPathEffect with intervals {10,
            // 10} draws 10 px dashes with 10 px gaps, shifted by a phase of 2.
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(24);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.parseColor("#D5B3B2"));
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(Color.parseColor("#FFFFFF"));
            float intervals[] = new float[]{10, 10};
            DashPathEffect effect = new DashPathEffect(intervals, 2);
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setPathEffect(effect);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.parseColor("#D5B3B2"));
            linePaint.setStrokeWidth(2);
        }

        /**
         * This returns {getX(), getY()} of the entry with the largest getY(). Ties keep the earlier entry
         * because the comparison is strict. A single entry returns itself, and an empty list
         * returns {0, 0}.
         */
        private float[] getDpPosition(List<? extends Entry> entries) {
            float point[] = new float[2];
            float point_y = 0;
            if (entries.size() == 1) {
                point[0] = entries.get(0).getX();
                point[1] = entries.get(0).getY();
            } else {
                // Compares the best entry so far with each following entry, taking entry 0 as the
                // first best. For y values {3, 7, 5}, it starts at 3, switches to 7 at i = 0, and
                // keeps 7 at i = 1.
                for (int i = 0; i < entries.size() - 1; i++) {
                    if (i == 0) {
                        point[0] = entries.get(i).getX();
                        point[1] = entries.get(i).getY();
                    }
                    point_y = point[1];
                    if (point_y < entries.get(i + 1).getY()) {
                        point[0] = entries.get(i + 1).getX();
                        point[1] = entries.get(i + 1).getY();
                    }
                }
            }
            return point;
        }

        /**
         * This is the same scan as getDpPosition but keeps the smallest getY(). Ties keep the earlier
         * entry, and an empty list returns {0, 0}.
         */
        private float[] getMinPosition(List<? extends Entry> entries) {
            float point[] = new float[2];
            float point_y = 0;
            if (entries.size() == 1) {
                point[0] = entries.get(0).getX();
                point[1] = entries.get(0).getY();
            } else {
                // The max scan with the comparison reversed. For y values {3, 7, 1}, it keeps 3 at
                // i = 0 and switches to 1 at i = 1.
                for (int i = 0; i < entries.size() - 1; i++) {
                    if (i == 0) {
                        point[0] = entries.get(i).getX();
                        point[1] = entries.get(i).getY();
                    }
                    point_y = point[1];
                    if (point_y > entries.get(i + 1).getY()) {
                        point[0] = entries.get(i + 1).getX();
                        point[1] = entries.get(i + 1).getY();
                    }
                }
            }
            return point;
        }
    }
}
