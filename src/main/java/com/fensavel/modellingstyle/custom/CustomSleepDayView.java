/*
 * Draws a horizontal bar split into segments whose widths are proportional to values and whose
 * colors come from the matching types entry; with no data it shows a placeholder message instead.
 * setData stores the arrays, sums total and redraws, and onMeasure caches the size that onDraw
 * divides among the segments. Each press increments touchCount and records touchX, and the release
 * triggers a redraw. The segment under touchX is then filled with colors[3] on every second tap.
 */
package com.fensavel.modellingstyle.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomSleepDayView extends View {

    /**
     * These are parallel arrays. types needs at least as many entries as values, because onDraw
     * reads types[i] for each value.
     */
    public float[] values;
    public float[] types;
    /**
     * Rebuilt on every draw. It first holds each segment's width, and the drawing loop then turns
     * these into running end x positions.
     */
    public float[] endPositions;
    public Paint fillPaint;
    public Paint textPaint;
    public Paint highlightTextPaint;
    public float total;
    public boolean hasData;

    public int viewWidth;
    public int viewHeight;

    public float touchX;

    /**
     * Indices 0 to 2 fill type 1, type 2 and any other type; index 3 is the highlight fill.
     */
    public int[] colors = new int[]{Color.parseColor("#7E7E7F"), Color.parseColor("#E4C4C3"), Color.parseColor("#B68F8D"), Color.parseColor("#EDD8D8")};

    // 每次按下加一，偶数时高亮被点中的区段
    public int touchCount = 1;

    public CustomSleepDayView(Context context) {
        this(context, null);
    }

    public CustomSleepDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(24);
        textPaint.setColor(Color.parseColor("#8B8B8C"));


        highlightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightTextPaint.setStyle(Paint.Style.STROKE);
        highlightTextPaint.setTextSize(24);
        highlightTextPaint.setColor(Color.parseColor("#F7BD33"));
    }

    public void setData(float[] values, float[] types) {
        this.values = values;
        this.types = types;
        total = 0;
        // Both arrays must be non-null, and hasData also needs both to be non-empty. If total ends
        // up 0, the float division in onDraw yields Infinity or NaN widths.
        hasData = values.length > 0 && types.length > 0;
        for (float value : values) {
            total += value;
        }
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached because onDraw divides these fields rather than calling getWidth().
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasData) {
            endPositions = new float[values.length];
            for (int j = 0; j < values.length; j++) {
                // Width share of each value. With viewWidth 400 and values {2, 6}, total 8 gives
                // widths 100 and 300.
                endPositions[j] = (viewWidth / total) * values[j];
            }
            for (int i = 0; i < endPositions.length; i++) {
                if (types[i] == 1) {
                    fillPaint.setColor(colors[0]);
                } else if (types[i] == 2) {
                    fillPaint.setColor(colors[1]);
                } else {
                    fillPaint.setColor(colors[2]);
                }

                if (i == 0) {
                    // Highlighting needs an even touchCount and a touchX strictly inside the
                    // segment, so a touch exactly on a boundary highlights nothing.
                    if (touchX > 0 && touchX < endPositions[i] && touchCount % 2 == 0) {
                        fillPaint.setColor(colors[3]);
                    }
                    canvas.drawRect(0, 0, endPositions[i], viewHeight, fillPaint);
                } else {
                    // Adds the previous end to turn this width into an absolute end. The widths
                    // 100 and 300 become ends 100 and 400, so the second segment spans 100 to 400.
                    endPositions[i] += endPositions[i - 1];
                    if (touchX > endPositions[i - 1] && touchX < endPositions[i] && touchCount % 2 == 0) {
                        fillPaint.setColor(colors[3]);
                    }
                    canvas.drawRect(endPositions[i - 1], 0, endPositions[i], viewHeight, fillPaint);
                }
            }

        } else {
            // The text starts 40 px left of the horizontal center, with its baseline at the
            // vertical center.
            canvas.drawText("暂无数据", viewWidth / 2f - 40, viewHeight / 2f, highlightTextPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // touchCount starts at 1, so the first press makes it 2 and highlights, the second
                // press clears, and the pattern repeats.
                touchCount++;
                touchX = event.getX();
                float y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
            default:
                break;
        }

        // Returning true for every event keeps the gesture with this view, so the ACTION_UP that
        // triggers the redraw arrives here.
        return true;
    }

}
