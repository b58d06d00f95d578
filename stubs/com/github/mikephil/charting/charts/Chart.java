// Stand-in for the chart library's chart base view: keeps data, axes and marker, draws plainly, highlights on tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class Chart extends View {
    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    public final Legend legend = new Legend();
    public final Description description = new Description();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** View-port handler, animator and transformer, made by init(). */
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected Transformer mLeftAxisTransformer;
    public ChartData<?> data;
    public String noDataText = "No chart data available.";
    public MarkerView marker;
    public boolean highlightPerTap = true, highlightPerDrag = true, doubleTapToZoom = true;
    public Entry highlighted;
    public Highlight highlight;
    public float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        init();
    }

    /** Makes the view-port handler, animator and mLeftAxisTransformer. */
    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
    }

    public void setData(ChartData<?> data) {
        this.data = data;
        highlighted = null;
        highlight = null;
        invalidate();
    }

    public ChartData<?> getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Both sides map through the one mLeftAxisTransformer. */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return mLeftAxisTransformer;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() <= 0) {
            paint.setColor(0xFFF7BD33);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * density);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        notifyDataSetChanged();
        drawChart(canvas);
        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted, highlight);
            MPPointD pt = mLeftAxisTransformer.getPixelForValues(highlighted.getX(), highlighted.getY());
            marker.draw(canvas, (float) pt.x, (float) pt.y);
        }
    }

    /** Content area and value ranges from the axes, or from the data where an axis sets none. */
    public void notifyDataSetChanged() {
        mViewPortHandler.getContentRect().set(16 * density, 16 * density, getWidth() - 16 * density, getHeight() - 24 * density);
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0, yMin = 0;
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        mLeftAxisTransformer.xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : xMin;
        mLeftAxisTransformer.xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : xMax;
        mLeftAxisTransformer.yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : yMin;
        mLeftAxisTransformer.yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : yMax;
    }

    /** Draws the data; the base draws the axes. */
    public void drawChart(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        RectF content = mViewPortHandler.getContentRect();
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * density);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        for (int i = 0; xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && i < xAxis.getLabelCount(); i++) {
            float value = mLeftAxisTransformer.xMin + (mLeftAxisTransformer.xMax - mLeftAxisTransformer.xMin) * i / Math.max(1, xAxis.getLabelCount() - 1);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value), (float) mLeftAxisTransformer.getPixelForValues(value, 0).x, y + 12 * density, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(axisLeft.getAxisLineWidth() * density);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        for (int i = 0; axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() && i < axisLeft.getLabelCount(); i++) {
            float value = mLeftAxisTransformer.yMin + (mLeftAxisTransformer.yMax - mLeftAxisTransformer.yMin) * i / Math.max(1, axisLeft.getLabelCount() - 1);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(value), content.left, (float) mLeftAxisTransformer.getPixelForValues(0, value).y, paint);
        }
    }

    /** A tap highlights the entry nearest to it (a second tap on it clears) and shows the marker there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTap || data == null || data.getEntryCount() <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            notifyDataSetChanged();
            Entry nearest = null;
            int nearestSet = 0;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < data.getDataSets().size(); i++) {
                for (Entry e : data.getDataSetByIndex(i).getValues()) {
                    double dist = Math.abs(mLeftAxisTransformer.getPixelForValues(e.getX(), e.getY()).x - event.getX());
                    if (dist < best) {
                        best = dist;
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
            highlighted = nearest == highlighted ? null : nearest;
            highlight = highlighted == null ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
