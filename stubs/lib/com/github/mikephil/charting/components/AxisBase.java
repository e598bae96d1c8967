/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.AxisBase), which no
 * reachable registry serves: what X and Y axes share (range, labels, grid, line, text). Text sizes
 * and line widths are in dp, as in the library. LineChart reads the public fields when it draws.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase {

    /** Read by callers' label formatters. */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public boolean mEnabled = true;
    public boolean mDrawLabels = true;
    public float mTextSize = 10f;
    public int mTextColor = Color.BLACK;
    public int mAxisLineColor = Color.GRAY;
    public float mAxisLineWidth = 1f;
    public DashPathEffect mGridDashPathEffect;
    private boolean mCustomAxisMin;
    private boolean mCustomAxisMax;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private int mDecimals;
    private IAxisValueFormatter mAxisValueFormatter;

    /** This stand-in has no limit lines (nothing adds one), so there is nothing to remove. */
    public void removeAllLimitLines() {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** force: exactly count labels, evenly spaced from minimum to maximum; otherwise about count at round steps. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setTextSize(float size) {
        mTextSize = Math.max(6f, Math.min(24f, size));
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    /** Takes the data's bounds where no minimum or maximum was set. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (max == min) {
            if (mCustomAxisMax) min -= 1f; else max += 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** The label (and grid line) values within the shown range min..max. */
    public float[] computeLabels(float min, float max) {
        float range = max - min;
        float step;
        float[] values;
        if (mForceLabels) {
            step = range / (mLabelCount - 1);
            values = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) values[i] = min + i * step;
        } else {
            double raw = range / mLabelCount;
            double mag = Math.pow(10, Math.floor(Math.log10(raw)));
            double r = raw / mag;
            step = (float) ((r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * mag);
            double first = Math.ceil(min / step) * step;
            int n = (int) Math.floor((max - first) / step + 1e-4) + 1;
            values = new float[Math.max(n, 0)];
            for (int i = 0; i < values.length; i++) values[i] = (float) (first + i * step);
        }
        mDecimals = step > 0 && step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
        return values;
    }

    public String getFormattedLabel(float value) {
        if (mAxisValueFormatter != null) {
            return mAxisValueFormatter.getFormattedValue(value, this);
        }
        StringBuilder pattern = new StringBuilder("#0");
        for (int i = 0; i < mDecimals; i++) pattern.append(i == 0 ? ".0" : "0");
        return new DecimalFormat(pattern.toString()).format(value);
    }
}
