/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.LineDataSet), which no
 * reachable registry serves. It keeps the caller's list itself: the chart reads it on every draw,
 * and notifyDataSetChanged re-reads its bounds. Only the members this app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 * Holds one line's points and drawing options in public fields; notifyDataSetChanged, also run by
 * the constructor, rescans the list for its x and y bounds, which stay at plus or minus
 * Float.MAX_VALUE when the list is empty.
 */
public class LineDataSet {

    public enum Mode { LINEAR, CUBIC_BEZIER }

    public final List<Entry> mValues;
    public String mLabel;
    public Mode mMode = Mode.LINEAR;
    public int mColor = Color.rgb(140, 234, 255);
    public int mValueTextColor = Color.BLACK;
    public boolean mDrawValues = true;
    public boolean mDrawCircles = true;
    public IValueFormatter mValueFormatter;
    public float mXMin, mXMax, mYMin, mYMax;

    public LineDataSet(List<Entry> values, String label) {
        mValues = values;
        mLabel = label;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (Entry e : mValues) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
