// Stand-in for the chart library's y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** The side whose axis a data set is drawn against. */
    public enum AxisDependency { LEFT, RIGHT }
}
