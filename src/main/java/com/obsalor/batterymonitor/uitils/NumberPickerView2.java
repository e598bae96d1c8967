/*
 * Wheel whose listener runs on a dedicated HandlerThread started in the constructor. Each change
 * is posted there, so callbacks arrive in order but after the touch handling has returned. The
 * thread is stopped when the view is detached from its window.
 */
package com.obsalor.batterymonitor.uitils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;

/**
 * Number wheel that reports a change on its own worker thread, not on the main thread (callers
 * tell it from NumberPickerView by the thread of the callback).
 */
public class NumberPickerView2 extends NumberPickerBase {
    private OnValueChangeListener mOnValueChangeListener;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    public NumberPickerView2(Context context) {
        this(context, null);
    }

    public NumberPickerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandlerThread = new HandlerThread("NumberPickerView2");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    @Override
    protected void onValueChanged(final int oldVal, final int newVal) {
        // The field is read once, so the posted task uses the listener that was set at the time of
        // the change, even if it is replaced before the task runs.
        final OnValueChangeListener listener = mOnValueChangeListener;
        if (listener != null) {
            mHandler.post(() -> listener.onValueChange(NumberPickerView2.this, oldVal, newVal));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely lets changes already posted run before the looper stops. Anything posted
        // afterwards is dropped.
        mHandlerThread.quitSafely();
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView2 picker, int oldVal, int newVal);
    }
}
