/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.LineData), which no
 * reachable registry serves: the data sets of one chart and their common bounds. Only the members
 * this app calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    public final List<LineDataSet> mDataSets = new ArrayList<>();
    public float mXMin, mXMax, mYMin, mYMax;

    public LineData(LineDataSet... dataSets) {
        mDataSets.addAll(Arrays.asList(dataSets));
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            if (set.mValues.isEmpty()) continue;
            mXMin = Math.min(mXMin, set.mXMin);
            mXMax = Math.max(mXMax, set.mXMax);
            mYMin = Math.min(mYMin, set.mYMin);
            mYMax = Math.max(mYMax, set.mYMax);
        }
        if (mXMin > mXMax) {
            mXMin = mXMax = mYMin = mYMax = 0f;
        }
    }
}
