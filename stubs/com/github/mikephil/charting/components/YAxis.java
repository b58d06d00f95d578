// Stand-in for the chart library's y axis under its readable name; the data lives in f.g.a.a.c.a.
package com.github.mikephil.charting.components;

public class YAxis extends f.g.a.a.c.a {
    /** The side whose axis a data set is drawn against. */
    public enum AxisDependency { LEFT, RIGHT }
}
