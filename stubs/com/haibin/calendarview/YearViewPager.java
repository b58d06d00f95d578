// Stand-in for the calendar library's year pager: kept hidden, as the code only checks whether it shows.
package com.haibin.calendarview;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class YearViewPager extends ViewPager {
    public YearViewPager(Context context) {
        super(context);
        setVisibility(GONE);
    }
}
