/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.YAxis), which no
 * reachable registry serves: a vertical axis, with an optional line at value 0.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public boolean mDrawZeroLine;

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }
}
