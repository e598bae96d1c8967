/*
 * Concrete wheel that calls its listener straight from onValueChanged, so the callback runs on the
 * thread that delivers touches, the main thread.
 */
package com.obsalor.batterymonitor.uitils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number wheel that reports a change on the main thread.
 */
public class NumberPickerView extends NumberPickerBase {
    /**
     * At most one listener. Setting another replaces it, and setting null stops notifications.
     */
    private OnValueChangeListener mOnValueChangeListener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    @Override
    protected void onValueChanged(int oldVal, int newVal) {
        // Without a listener a change still updates the wheel, just silently.
        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, oldVal, newVal);
        }
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}
