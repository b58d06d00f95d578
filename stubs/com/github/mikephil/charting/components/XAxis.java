// Stand-in for the chart library's x axis under its readable name; the data lives in f.g.a.a.c.i_2.
package com.github.mikephil.charting.components;

import f.g.a.a.c.i_2;

public class XAxis extends i_2 {
    public static class XAxisPosition {
        public static final i_2.a BOTTOM = i_2.a.BOTTOM;
        public static final i_2.a TOP = i_2.a.TOP;
    }
}
