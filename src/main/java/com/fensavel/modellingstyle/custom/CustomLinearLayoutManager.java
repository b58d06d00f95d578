/*
 * A LinearLayoutManager that reports it can scroll in neither direction. The RecyclerView it lays
 * out therefore does not respond to scroll gestures.
 */
package com.fensavel.modellingstyle.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
