// Stand-in for the calendar library's day bean: date, scheme colour, and flags set while a month is drawn.
package com.haibin.calendarview;

import java.util.Locale;

public class Calendar {
    /** month is 1-12; schemeColor is ARGB, 0 = none. */
    public int year, month, day, schemeColor;
    /** Set while a month is drawn: the day lies in the month shown, the day is today. */
    public boolean isCurrentMonth, isCurrentDay;

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
