/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.ViewPortHandler), which no
 * reachable registry serves: the chart's content area (inside the axis labels), in pixels.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
