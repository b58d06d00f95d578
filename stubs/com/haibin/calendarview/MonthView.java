// Stand-in for the calendar library's month grid: 6 x 7 day cells, drawn through the overridable onDraw hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Concrete here, with a default body for each drawing hook, while the library's MonthView is
 * abstract and leaves onDrawScheme, onDrawSelected and onDrawText to the subclass; the grid here
 * also always starts on Sunday, whereas the library's calendar lets the week start be set.
 */
public class MonthView extends View {
    protected Paint mCurMonthTextPaint = paint(0xFF333333), mOtherMonthTextPaint = paint(0xFFBBBBBB), mSchemePaint = paint(0xFFD4B3B2), mSchemeTextPaint = paint(0xFF333333), mCurDayTextPaint = paint(0xFFFF0000);
    protected int mItemHeight, mItemWidth;
    protected float mTextBaseLine;
    public CalendarView calendarView;
    public int year, month;

    public MonthView(Context context) {
        super(context);
    }

    private Paint paint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(14 * getContext().getResources().getDisplayMetrics().scaledDensity);
        return p;
    }

    public void setup(CalendarView calendarView, int year, int month) {
        this.calendarView = calendarView;
        this.year = year;
        this.month = month;
    }

    /** Called once per draw before the cells. */
    protected void onPreviewHook() {
    }

    /** Draws a scheme cell's mark; mSchemePaint holds the scheme colour. */
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 3f, mSchemePaint);
    }

    /** Draws the selected cell; true lets the scheme be drawn too. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Draws nothing and always returns true, so a selected scheme day still gets its mark; in
        // the library this hook is abstract.
        return true;
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.day), x + mItemWidth / 2f, y + mTextBaseLine, calendar.isCurrentDay ? mCurDayTextPaint : calendar.isCurrentMonth ? (hasScheme ? mSchemeTextPaint : mCurMonthTextPaint) : mOtherMonthTextPaint);
    }

    /** The day of cell n (0..41); the grid starts on the Sunday on or before the 1st. */
    public Calendar cell(int n) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        cal.add(java.util.Calendar.DAY_OF_MONTH, n - (cal.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar day = new Calendar();
        day.year = cal.get(java.util.Calendar.YEAR);
        day.month = cal.get(java.util.Calendar.MONTH) + 1;
        day.day = cal.get(java.util.Calendar.DAY_OF_MONTH);
        day.isCurrentMonth = day.month == month;
        day.isCurrentDay = day.year == now.get(java.util.Calendar.YEAR) && cal.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
        return day;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / 6;
        mTextBaseLine = mItemHeight / 2f - (mCurMonthTextPaint.ascent() + mCurMonthTextPaint.descent()) / 2;
        onPreviewHook();
        for (int n = 0; n < 42; n++) {
            Calendar day = cell(n);
            Calendar scheme = calendarView.schemes.get(day.toString());
            boolean hasScheme = scheme != null;
            day.schemeColor = hasScheme ? scheme.schemeColor : 0;
            boolean selected = day.toString().equals(calendarView.selected);
            int x = n % 7 * mItemWidth, y = n / 7 * mItemHeight;
            boolean drawScheme = !selected || onDrawSelected(canvas, day, x, y, hasScheme);
            if (hasScheme && drawScheme) {
                mSchemePaint.setColor(day.schemeColor);
                onDrawScheme(canvas, day, x, y);
            }
            onDrawText(canvas, day, x, y, hasScheme, selected);
        }
    }

    /** A tap selects the day of the cell under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            Calendar day = cell(Math.min(5, (int) event.getY() / mItemHeight) * 7 + Math.min(6, (int) event.getX() / mItemWidth));
            calendarView.scrollToCalendar(day.year, day.month, day.day);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
