// Stand-in for the calendar library's month pager: one page per month from January 1970.
package com.haibin.calendarview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MonthViewPager extends ViewPager {
    public static final int FIRST_YEAR = 1970, MONTHS = 130 * 12;

    public MonthViewPager(Context context, final CalendarView calendarView) {
        super(context);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is fixed here, while the library takes its month range from the
                // range set on the calendar.
                return MONTHS;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView view = calendarView.newMonthView();
                view.setup(calendarView, FIRST_YEAR + position / 12, position % 12 + 1);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public static int indexOf(int year, int month) {
        return (year - FIRST_YEAR) * 12 + month - 1;
    }
}
