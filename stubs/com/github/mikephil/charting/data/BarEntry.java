// Stand-in for the chart library's bar entry: a bar, or a stack of parts whose sum is its y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, calcSum(vals));
        mYVals = vals;
    }

    /** The stacked parts, or null for a plain bar. */
    public float[] getYVals() {
        return mYVals;
    }

    private static float calcSum(float[] vals) {
        // A null array throws here, while the library sums it as zero.
        float sum = 0;
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }
}
