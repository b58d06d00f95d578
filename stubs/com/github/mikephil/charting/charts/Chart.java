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
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** View-port handler, animator and transformer, made by init(). */
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected Transformer mLeftAxisTransformer;
    protected ChartData<?> mData;
    protected String mNoDataText = "No chart data available.";
    protected MarkerView mMarker;
    protected boolean mHighLightPerTapEnabled = true, mHighlightPerDragEnabled = true, mDoubleTapToZoomEnabled = true;
    protected Entry mHighlightedEntry;
    protected Highlight mHighlight;
    protected float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        init();
    }

    /** Makes the view-port handler, animator and transformer. */
    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
    }

    public void setData(ChartData<?> data) {
        this.mData = data;
        mHighlightedEntry = null;
        mHighlight = null;
        invalidate();
    }

    public ChartData<?> getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /** Both sides map through the one transformer. */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        // The right axis's own range never applies, whereas the library keeps a separate
        // transformer for it.
        return mLeftAxisTransformer;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /**
     * The drag and double-tap flags are stored but never read, so there is no drag highlighting or
     * zooming.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Data with no entries also shows the no-data text. The library shows it only when the
        // data is null.
        if (mData == null || mData.getEntryCount() <= 0) {
            paint.setColor(0xFFF7BD33);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * density);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // Ranges are recomputed on every draw, so edited entries show without the
        // notifyDataSetChanged call the library needs.
        notifyDataSetChanged();
        drawChart(canvas);
        if (mHighlightedEntry != null && mMarker != null) {
            mMarker.refreshContent(mHighlightedEntry, mHighlight);
            MPPointD pt = mLeftAxisTransformer.getPixelForValues(mHighlightedEntry.getX(), mHighlightedEntry.getY());
            mMarker.draw(canvas, (float) pt.x, (float) pt.y);
        }
    }

    /** Content area and value ranges from the axes, or from the data where an axis sets none. */
    public void notifyDataSetChanged() {
        mViewPortHandler.getContentRect().set(16 * density, 16 * density, getWidth() - 16 * density, getHeight() - 24 * density);
        // No space is added above or below the data, and y always spans zero, so entries from 3 to
        // 8 give a range of 0 to 8. The library pads the top by 10%.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0, yMin = 0;
        for (DataSet<?> set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        mLeftAxisTransformer.xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : xMin;
        mLeftAxisTransformer.xMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : xMax;
        mLeftAxisTransformer.yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : yMin;
        mLeftAxisTransformer.yMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : yMax;
    }

    /** Draws the data; the base draws the axes. */
    public void drawChart(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        RectF content = mViewPortHandler.getContentRect();
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            paint.setColor(mXAxis.getAxisLineColor());
            paint.setStrokeWidth(mXAxis.getAxisLineWidth() * density);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        for (int i = 0; mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() && i < mXAxis.getLabelCount(); i++) {
            float value = mLeftAxisTransformer.xMin + (mLeftAxisTransformer.xMax - mLeftAxisTransformer.xMin) * i / Math.max(1, mXAxis.getLabelCount() - 1);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(value), (float) mLeftAxisTransformer.getPixelForValues(value, 0).x, y + 12 * density, paint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(mAxisLeft.getAxisLineColor());
            paint.setStrokeWidth(mAxisLeft.getAxisLineWidth() * density);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        for (int i = 0; mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() && i < mAxisLeft.getLabelCount(); i++) {
            // Labels are evenly spaced from min to max rather than rounded to neat steps as in the
            // library: 5 labels over 0 to 8 give 0, 2, 4, 6 and 8.
            float value = mLeftAxisTransformer.yMin + (mLeftAxisTransformer.yMax - mLeftAxisTransformer.yMin) * i / Math.max(1, mAxisLeft.getLabelCount() - 1);
            canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(value), content.left, (float) mLeftAxisTransformer.getPixelForValues(0, value).y, paint);
        }
    }

    /** A tap highlights the entry nearest to it (a second tap on it clears) and shows the marker there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHighLightPerTapEnabled || mData == null || mData.getEntryCount() <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            notifyDataSetChanged();
            Entry nearest = null;
            int nearestSet = 0;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < mData.getDataSets().size(); i++) {
                for (Entry e : mData.getDataSetByIndex(i).getValues()) {
                    double dist = Math.abs(mLeftAxisTransformer.getPixelForValues(e.getX(), e.getY()).x - event.getX());
                    if (dist < best) {
                        best = dist;
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
            mHighlightedEntry = nearest == mHighlightedEntry ? null : nearest;
            mHighlight = mHighlightedEntry == null ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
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
