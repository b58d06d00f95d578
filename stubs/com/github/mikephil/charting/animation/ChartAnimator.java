// Stand-in for the chart library's animator: charts here draw at once, so it only carries the full phase.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    /**
     * There are no animate methods here, so both phases stay at 1.
     */
    protected float mPhaseX = 1f, mPhaseY = 1f;
}
