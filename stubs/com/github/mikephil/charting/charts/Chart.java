// Stand-in for the chart library's chart base view: keeps data, axes and marker, draws plainly, highlights on tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import f.g.a.a.c.i_2;
import f.g.a.a.k.d_2;
import f.g.a.a.k.g_2;

public class Chart extends View {
    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    public final Legend legend = new Legend();
    public final Description description = new Description();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** View-port handler and animator, made by the init method m(). */
    public f.g.a.a.k.j_2 u;
    public f.g.a.a.a.a v;
    public g_2 transformer;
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
        m();
    }

    /** Init: makes the view-port handler and animator. */
    public void m() {
        u = new f.g.a.a.k.j_2();
        v = new f.g.a.a.a.a();
        transformer = new g_2(u);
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
        prepare();
        drawChart(canvas);
        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted, highlight);
            d_2 pt = transformer.a(highlighted.getX(), highlighted.getY());
            marker.draw(canvas, (float) pt.b, (float) pt.c);
        }
    }

    /** Content area and value ranges from the axes, or from the data where an axis sets none. */
    public void prepare() {
        u.content.set(16 * density, 16 * density, getWidth() - 16 * density, getHeight() - 24 * density);
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0, yMin = 0;
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        transformer.xMin = xAxis.minSet ? xAxis.minimum : xMin;
        transformer.xMax = xAxis.maxSet ? xAxis.maximum : xMax;
        transformer.yMin = axisLeft.minSet ? axisLeft.minimum : yMin;
        transformer.yMax = axisLeft.maxSet ? axisLeft.maximum : yMax;
    }

    /** Draws the data; the base draws the axes. */
    public void drawChart(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = xAxis.P == i_2.a.BOTTOM ? u.content.bottom : u.content.top;
        if (xAxis.isEnabled() && xAxis.u) {
            paint.setColor(xAxis.j);
            paint.setStrokeWidth(xAxis.lineWidth * density);
            canvas.drawLine(u.content.left, y, u.content.right, y, paint);
        }
        for (int i = 0; xAxis.isEnabled() && xAxis.v && i < xAxis.labelCount; i++) {
            float value = transformer.xMin + (transformer.xMax - transformer.xMin) * i / Math.max(1, xAxis.labelCount - 1);
            canvas.drawText(xAxis.g.getFormattedValue(value), (float) transformer.a(value, 0).b, y + 12 * density, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.u) {
            paint.setColor(axisLeft.j);
            paint.setStrokeWidth(axisLeft.lineWidth * density);
            canvas.drawLine(u.content.left, u.content.top, u.content.left, u.content.bottom, paint);
        }
        for (int i = 0; axisLeft.isEnabled() && axisLeft.v && i < axisLeft.labelCount; i++) {
            float value = transformer.yMin + (transformer.yMax - transformer.yMin) * i / Math.max(1, axisLeft.labelCount - 1);
            canvas.drawText(axisLeft.g.getFormattedValue(value), u.content.left, (float) transformer.a(0, value).c, paint);
        }
    }

    /** A tap highlights the entry nearest to it (a second tap on it clears) and shows the marker there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTap || data == null || data.getEntryCount() <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            prepare();
            Entry nearest = null;
            int nearestSet = 0;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < data.getDataSets().size(); i++) {
                for (Entry e : data.getDataSetByIndex(i).getValues()) {
                    double dist = Math.abs(transformer.a(e.getX(), e.getY()).b - event.getX());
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
