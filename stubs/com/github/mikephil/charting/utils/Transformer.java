// Stand-in for the chart library's transformer: maps chart values to pixels in the content area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    protected ViewPortHandler mViewPortHandler;
    public float xMin, xMax, yMin, yMax;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    public MPPointD getPixelForValues(float x, float y) {
        RectF content = mViewPortHandler.getContentRect();
        float xr = xMax - xMin == 0 ? 1 : xMax - xMin, yr = yMax - yMin == 0 ? 1 : yMax - yMin;
        return new MPPointD(content.left + (x - xMin) / xr * content.width(),
                content.bottom - (y - yMin) / yr * content.height());
    }
}
