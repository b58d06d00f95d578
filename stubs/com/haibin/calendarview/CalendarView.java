// Stand-in for the calendar library's calendar view: month pager, scheme marks, selected day, month/year listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import f.i.a.b;

public class CalendarView extends LinearLayout {
    public interface g_2 {
        void a(int month);
    }

    public interface j_2 {
        void a(int year);
    }

    /** c = month pager, d = week pager (hidden), f_4 = year pager (hidden). */
    public MonthViewPager c;
    public ViewPager d;
    public YearViewPager f_4;
    public Map<String, b> schemes = new HashMap<>();
    public String selected;
    public String monthViewClass;
    public int shownYear, shownMonth;
    public g_2 monthListener;
    public j_2 yearListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /** The layout may name the cell drawer by the attribute month_view (a MonthView subclass). */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int n = 0; attrs != null && n < attrs.getAttributeCount(); n++) {
            if ("month_view".equals(attrs.getAttributeName(n))) {
                monthViewClass = attrs.getAttributeValue(n);
            }
        }
        d = new ViewPager(context);
        d.setVisibility(GONE);
        f_4 = new YearViewPager(context);
        c = new MonthViewPager(context, this);
        addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(d);
        addView(f_4);
        shownYear = getCurYear();
        shownMonth = getCurMonth();
        c.setCurrentItem(MonthViewPager.indexOf(shownYear, shownMonth), false);
        c.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = MonthViewPager.FIRST_YEAR + position / 12, month = position % 12 + 1;
                boolean yearChanged = year != shownYear;
                shownYear = year;
                shownMonth = month;
                if (monthListener != null) {
                    monthListener.a(month);
                }
                if (yearChanged && yearListener != null) {
                    yearListener.a(year);
                }
            }
        });
    }

    public MonthView newMonthView() {
        try {
            if (monthViewClass != null) {
                return (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(getContext());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("month_view " + monthViewClass, e);
        }
        return new MonthView(getContext());
    }

    public int getCurYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getCurMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Selects the day and shows its month. */
    public void c(int year, int month, int day) {
        b date = new b();
        date.b = year;
        date.c = month;
        date.d = day;
        selected = date.toString();
        e(year, month);
        redraw();
    }

    /** Shows the month. */
    public void e(int year, int month) {
        c.setCurrentItem(MonthViewPager.indexOf(year, month), false);
    }

    public void setSchemeDate(Map<String, b> schemes) {
        this.schemes = schemes == null ? new HashMap<String, b>() : schemes;
        redraw();
    }

    public void setOnMonthChangeListener(g_2 listener) {
        monthListener = listener;
    }

    public void setOnYearChangeListener(j_2 listener) {
        yearListener = listener;
    }

    public void redraw() {
        for (int n = 0; n < c.getChildCount(); n++) {
            c.getChildAt(n).invalidate();
        }
    }
}
