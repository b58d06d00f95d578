// Stand-in for the calendar library's calendar view: month pager, scheme marks, selected day, month/year listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * Imitates the library's calendar with one month pager whose page number encodes year and month;
 * each page change updates shownYear and shownMonth, calls the month listener, and calls the year
 * listener only when the year changed.
 */
public class CalendarView extends LinearLayout {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /** The week pager and the year pager stay hidden. */
    public MonthViewPager mMonthPager;
    public ViewPager mWeekPager;
    public YearViewPager mYearViewPager;
    public Map<String, Calendar> schemes = new HashMap<>();
    public String selected;
    public String monthViewClass;
    public int shownYear, shownMonth;
    public OnMonthChangeListener monthListener;
    public OnYearChangeListener yearListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /** The layout may name the cell drawer by the attribute month_view (a MonthView subclass). */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Unlike the library, which reads month_view through its declared styled attributes, this
        // loop takes any attribute whose bare name is month_view, in any namespace, and the last
        // one found wins.
        for (int n = 0; attrs != null && n < attrs.getAttributeCount(); n++) {
            if ("month_view".equals(attrs.getAttributeName(n))) {
                monthViewClass = attrs.getAttributeValue(n);
            }
        }
        mWeekPager = new ViewPager(context);
        mWeekPager.setVisibility(GONE);
        mYearViewPager = new YearViewPager(context);
        mMonthPager = new MonthViewPager(context, this);
        addView(mMonthPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mWeekPager);
        addView(mYearViewPager);
        shownYear = getCurYear();
        shownMonth = getCurMonth();
        mMonthPager.setCurrentItem(MonthViewPager.indexOf(shownYear, shownMonth), false);
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = MonthViewPager.FIRST_YEAR + position / 12, month = position % 12 + 1;
                boolean yearChanged = year != shownYear;
                shownYear = year;
                shownMonth = month;
                if (monthListener != null) {
                    monthListener.onMonthChange(year, month);
                }
                if (yearChanged && yearListener != null) {
                    yearListener.onYearChange(year);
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
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    /** Selects the day and shows its month. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar date = new Calendar();
        date.year = year;
        date.month = month;
        date.day = day;
        selected = date.toString();
        e(year, month);
        redraw();
    }

    /** Shows the month. */
    public void e(int year, int month) {
        mMonthPager.setCurrentItem(MonthViewPager.indexOf(year, month), false);
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        redraw();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void redraw() {
        for (int n = 0; n < mMonthPager.getChildCount(); n++) {
            mMonthPager.getChildAt(n).invalidate();
        }
    }
}
