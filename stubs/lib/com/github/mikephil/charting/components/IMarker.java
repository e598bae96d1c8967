/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.IMarker), which no
 * reachable registry serves: what the chart draws at the touched point.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {

    /** Called before each draw with the touched entry. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker with its top-left corner at (posX, posY) plus its offset. */
    void draw(Canvas canvas, float posX, float posY);
}
