/*
 * A line chart whose renderer replaces per-point value labels with two annotations, one for the
 * highest and one for the lowest entry of data set 0. init swaps in DayHighlightRenderer. The base
 * renderer's value drawing then calls its drawValue, which scans the entries for the extremes and
 * converts them to pixels through the axis transformer. It then draws each value above a ringed
 * dot, with a dashed drop line and the x value written as two-digit quotient and remainder by 60.
 * drawExtras is overridden empty, so the base renderer's extras, such as point circles, are not
 * drawn.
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

import java.text.DecimalFormat;
import java.util.List;

public class CustomDayLineChart extends LineChart {
    public CustomDayLineChart(Context context) {
        super(context);

    }

    public CustomDayLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void init() {
        super.init();
        // This runs after super.init(), so this renderer replaces whatever super.init() stored in mRenderer.
        mRenderer = new DayHighlightRenderer(this,mAnimator,mViewPortHandler);
    }
    /**
     * Static nested renderer whose paints are created once in the constructor and reused on every
     * draw.
     */
    public static class DayHighlightRenderer extends LineChartRenderer{


        /**
         * textPaint draws the labels and the 12 px disc, dotPaint the 6 px white dot on it, and
         * linePaint the dashed drop line.
         */
        public Paint textPaint,dotPaint,linePaint;

        public DayHighlightRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
            textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(24);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.parseColor("#D5B3B2"));
            dotPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(Color.parseColor("#FFFFFF"));
            // 10 px dash, 10 px gap, with the pattern shifted by 2 px.
            DashPathEffect dashPathEffect=new DashPathEffect(new float[]{10,10},2);
            linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setPathEffect(dashPathEffect);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.parseColor("#D5B3B2"));
            linePaint.setStrokeWidth(2);
        }

        @Override
        public void drawExtras(Canvas c) {
        }

        // Marks the highest and the lowest point of the first data set with its value and time (mm:ss style "00:00").
        @Override
        public void drawValue(Canvas canvas, String text, float offsetY, float atPointY, int dataSetIndex) {
            // Always reads data set 0 and ignores all arguments, so every call draws the same two
            // annotations; the set is assumed to be a LineDataSet.
            LineDataSet set = (LineDataSet) mChart.getLineData().getDataSetByIndex(0);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            Paint highestPaint = textPaint;

            List dataEntries = set.getValues();
            float[] highestValue = new float[2];
            // A single entry serves as both maximum and minimum.
            if (dataEntries.size() == 1) {
                highestValue[0] = ((Entry) dataEntries.get(0)).getX();
                highestValue[1] = ((Entry) dataEntries.get(0)).getY();
            } else {
                // Each next entry is compared with the running maximum, which is seeded from entry
                // 0 on the first pass. Strict < keeps the earliest of equal maxima: y values 3, 7,
                // 7, 2 pick index 1. An empty list skips the loop and leaves (0, 0).
                for (int i = 0; i < dataEntries.size() - 1; i++) {
                    if (i == 0) {
                        highestValue[0] = ((Entry) dataEntries.get(i)).getX();
                        highestValue[1] = ((Entry) dataEntries.get(i)).getY();
                    }
                    if (highestValue[1] < ((Entry) dataEntries.get(i + 1)).getY()) {
                        highestValue[0] = ((Entry) dataEntries.get(i + 1)).getX();
                        highestValue[1] = ((Entry) dataEntries.get(i + 1)).getY();
                    }
                }
            }
            // Maps chart values to screen pixels with the transform of the set's axis.
            MPPointD highestPointPixels = trans.getPixelForValues(highestValue[0], highestValue[1]);
            float xPixel = (float) highestPointPixels.x;
            float yPixel = (float) highestPointPixels.y;
            // The value is truncated to int and drawn 25 px above the point.
            canvas.drawText((int) highestValue[1] + "", xPixel, yPixel - 25, highestPaint);

            Path path = new Path();
            path.moveTo(xPixel, yPixel);
            // The dashed line runs from the point down to 25 px above the canvas bottom, leaving
            // room for the x label drawn at the bottom edge.
            path.lineTo(xPixel, canvas.getHeight() - 25);
            canvas.drawPath(path, linePaint);
            DecimalFormat decimalFormat = new DecimalFormat("00");
            // x is split into a two-digit quotient and remainder by 60: x = 125 gives "02:05".
            canvas.drawText(decimalFormat.format((int) highestValue[0] / 60) + ":" + decimalFormat.format((int) highestValue[0] % 60), xPixel, canvas.getHeight(), highestPaint);
            // The 12 px disc is drawn first so the 6 px white dot covers its center and leaves a
            // ring.
            canvas.drawCircle(xPixel, yPixel, 12, highestPaint);
            canvas.drawCircle(xPixel, yPixel, 6, dotPaint);

            // The same paint serves the minimum's labels.
            Paint lowestPaint = textPaint;

            List lowestDataEntries = set.getValues();
            float[] lowestValues = new float[2];

            if (lowestDataEntries.size() == 1) {
                lowestValues[0] = ((Entry) lowestDataEntries.get(0)).getX();
                lowestValues[1] = ((Entry) lowestDataEntries.get(0)).getY();
            } else {
                // Mirrors the maximum scan with >, so the earliest of equal minima wins: y values
                // 3, 7, 7, 2 pick index 3.
                for (int i = 0; i < lowestDataEntries.size() - 1; i++) {
                    if (i == 0) {
                        lowestValues[0] = ((Entry) lowestDataEntries.get(i)).getX();
                        lowestValues[1] = ((Entry) lowestDataEntries.get(i)).getY();
                    }
                    if (lowestValues[1] > ((Entry) lowestDataEntries.get(i + 1)).getY()) {
                        lowestValues[0] = ((Entry) lowestDataEntries.get(i + 1)).getX();
                        lowestValues[1] = ((Entry) lowestDataEntries.get(i + 1)).getY();
                    }
                }
            }
            MPPointD lowestPointPixels = trans.getPixelForValues(lowestValues[0], lowestValues[1]);
            float lowestXPixel = (float) lowestPointPixels.x;
            float lowestYPixel = (float) lowestPointPixels.y;
            canvas.drawText((int)lowestValues[1]+"", lowestXPixel, lowestYPixel - 25, lowestPaint);
            Path path1 = new Path();
            path1.moveTo(lowestXPixel,lowestYPixel);
            path1.lineTo(lowestXPixel, canvas.getHeight()-25);
            canvas.drawPath(path1,linePaint);
            DecimalFormat df1 = new DecimalFormat("00");
            canvas.drawText(df1.format((int)lowestValues[0]/60)+":"+df1.format((int)lowestValues[0]%60), lowestXPixel, canvas.getHeight(), lowestPaint);
            canvas.drawCircle(lowestXPixel, lowestYPixel, 12, lowestPaint);
            canvas.drawCircle(lowestXPixel, lowestYPixel, 6, dotPaint);
        }
    }
}
