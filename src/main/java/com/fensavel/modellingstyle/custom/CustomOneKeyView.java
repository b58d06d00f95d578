/*
 * Draws a stroked circle and a small dot that orbits it, one full turn every three seconds. onDraw
 * starts an endlessly repeating linear animator on its first call. Each animation frame stores the
 * new angle and invalidates the view, so onDraw keeps redrawing the dot at the updated position.
 */
package com.fensavel.modellingstyle.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CustomOneKeyView extends View {
    public Paint strokePaint,dotPaint;
    public ValueAnimator animator;
    /**
     * Current dot angle in radians, running from 0 to 2π.
     */
    public float angle=0;
    public CustomOneKeyView(Context context) {
        super(context);
        initPaints();
    }

    public CustomOneKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    public final void initPaints(){
        strokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#908382"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3.5f);
        dotPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#908382"));
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the suggested minimum
        // only when the spec is UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec));
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius uses the padding in effect before setPadding below; on the first draw that is
        // the layout's own padding.
        int r = Math.min(width,height) / 2;
        // Sets 15 px on every side on each draw; the dot position below hardcodes the same 15.
        setPadding(15,15,15,15);
        // The center uses the padding that was just set.
        canvas.drawCircle(getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2,
                getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2,
                r, strokePaint);
        if(animator==null){
            // Animates from 0 to 2π radians; it is created only once because the field stays set
            // afterwards.
            animator=ObjectAnimator.ofFloat(0,(float)(2*Math.PI));
            animator.setDuration(3000);
            animator.addUpdateListener(animation -> {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.setInterpolator(new LinearInterpolator());
            // -1 is ValueAnimator.INFINITE, so the rotation never ends.
            animator.setRepeatCount(-1);
            animator.start();
        }
        // The dot sits at radius r around (15 + r, 15 + r), with a fixed phase of 135.1 radians
        // added to the animated angle; its offsets are truncated to whole pixels.
        canvas.drawCircle(15+r+(int)(r*Math.cos(angle+135.1)),15+r+(int)(r*Math.sin(angle+135.1)),12,dotPaint);

    }
}
