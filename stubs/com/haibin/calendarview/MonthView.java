// Stand-in for the calendar library's month grid: 6 x 7 day cells, drawn through the overridable hooks i, j, k, l.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import f.i.a.b;

public class MonthView extends View {
    /** c = this month's text, d = other months' text, i = scheme, k = scheme text, m = today's text. */
    protected Paint c = paint(0xFF333333), d = paint(0xFFBBBBBB), i = paint(0xFFD4B3B2), k = paint(0xFF333333), m = paint(0xFFFF0000);
    /** q = cell height, r = cell width, s = text baseline within a cell. */
    protected int q, r;
    protected float s;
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
    public void i() {
    }

    /** Draws a scheme cell's mark; paint i holds the scheme colour. */
    public void j(Canvas canvas, b calendar, int x, int y) {
        canvas.drawCircle(x + r / 2f, y + q / 2f, Math.min(r, q) / 3f, i);
    }

    /** Draws the selected cell; true lets the scheme be drawn too. */
    public boolean k(Canvas canvas, b calendar, int x, int y, boolean hasScheme) {
        return true;
    }

    public void l(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.d), x + r / 2f, y + s, calendar.f_4 ? m : calendar.e ? (hasScheme ? k : c) : d);
    }

    /** The day of cell n (0..41); the grid starts on the Sunday on or before the 1st. */
    public b cell(int n) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        cal.add(Calendar.DAY_OF_MONTH, n - (cal.get(Calendar.DAY_OF_WEEK) - 1));
        Calendar now = Calendar.getInstance();
        b day = new b();
        day.b = cal.get(Calendar.YEAR);
        day.c = cal.get(Calendar.MONTH) + 1;
        day.d = cal.get(Calendar.DAY_OF_MONTH);
        day.e = day.c == month;
        day.f_4 = day.b == now.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return day;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        r = getWidth() / 7;
        q = getHeight() / 6;
        s = q / 2f - (c.ascent() + c.descent()) / 2;
        i();
        for (int n = 0; n < 42; n++) {
            b day = cell(n);
            b scheme = calendarView.schemes.get(day.toString());
            boolean hasScheme = scheme != null;
            day.i = hasScheme ? scheme.i : 0;
            boolean selected = day.toString().equals(calendarView.selected);
            int x = n % 7 * r, y = n / 7 * q;
            boolean drawScheme = !selected || k(canvas, day, x, y, hasScheme);
            if (hasScheme && drawScheme) {
                i.setColor(day.i);
                j(canvas, day, x, y);
            }
            l(canvas, day, x, y, hasScheme, selected);
        }
    }

    /** A tap selects the day of the cell under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && r > 0 && q > 0) {
            b day = cell(Math.min(5, (int) event.getY() / q) * 7 + Math.min(6, (int) event.getX() / r));
            calendarView.c(day.b, day.c, day.d);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
