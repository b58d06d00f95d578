// Stand-in for the chart library's data set base: entries, label, colours, value text look, line width, axis and the draw-values switch.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    protected List<T> mValues;
    protected String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawValues = true;
    protected int mValueTextColor = 0xFF000000;
    /**
     * The library's data sets default to a value text size of 17 instead.
     */
    protected float mValueTextSize = 10f;
    protected float mLineWidth = 2.5f;
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        this.mValues = values == null ? new ArrayList<>() : values;
        this.mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public List<T> getValues() {
        return mValues;
    }

    /** One colour. */
    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    /** Several colours, used in turn (stack parts). */
    public void setColors(int... colors) {
        mColors.clear();
        for (int c : colors) {
            mColors.add(c);
        }
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** Value text size in dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        // The width is stored without the upper limit of 10 that the library's line data set
        // applies.
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
