// Stand-in for the chart library's axis base: keeps range, label count, formatter and drawing switches.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The screens set the range, label count and drawing switches by the short names below;
 * the drawing reads them through the library's getters.
 */
public class AxisBase extends ComponentBase {
    protected ValueFormatter mAxisValueFormatter = new ValueFormatter();
    protected int mAxisLineColor = 0xFF888888;
    /** s = force label count (mForceLabels), t = grid lines, u = axis line, v = labels. */
    public boolean s, t = true, u = true, v = true;
    protected float mAxisLineWidth = 1f, mAxisMinimum, mAxisMaximum;
    protected boolean mCustomAxisMin, mCustomAxisMax;
    protected int mLabelCount = 6;

    public void setValueFormatter(ValueFormatter f) {
        // A null formatter is stored as it is here, while the library replaces null with its
        // default axis formatter.
        mAxisValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /** Axis line width in dp. */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public boolean isDrawAxisLineEnabled() {
        return u;
    }

    public boolean isDrawLabelsEnabled() {
        return v;
    }

    /** Axis maximum (the library's setAxisMaximum). */
    public void g(float max) {
        mAxisMaximum = max;
        mCustomAxisMax = true;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    /** Axis minimum (the library's setAxisMinimum). */
    public void h(float min) {
        mAxisMinimum = min;
        mCustomAxisMin = true;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    /** Label count (the library's setLabelCount). */
    public void i(int count) {
        // The count is stored without limits here, while the library's label-count setter keeps it
        // between 2 and 25.
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }
}
