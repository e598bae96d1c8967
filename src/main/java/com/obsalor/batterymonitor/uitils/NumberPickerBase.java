/*
 * Base for number wheels that draw three rows and turn touches into value steps. The setters store
 * what they are given and redraw. A touch change is clamped to min..max and passed to
 * onValueChanged only when the value actually changes; through that hook each subclass chooses the
 * thread its listener runs on.
 */
package com.obsalor.batterymonitor.uitils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Wheel of whole numbers from min to max: the current value in the middle row, its neighbours
 * above and below. A tap on the upper or lower row steps by one, a drag by one per row dragged
 * (up for larger). The subclasses deliver the change to their listeners.
 */
abstract class NumberPickerBase extends View {
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private float mDownY;
    /**
     * Twice the text size, used only for the preferred size. Drawing and touch use a third of the
     * actual height instead.
     */
    private float mRowHeight;
    private int mTouchSlop;
    private Paint mCurrPaint;
    private Paint mOtherPaint;

    NumberPickerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = 22 * getResources().getDisplayMetrics().scaledDensity;
        mRowHeight = textSize * 2;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCurrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrPaint.setTextAlign(Paint.Align.CENTER);
        mCurrPaint.setTextSize(textSize);
        mCurrPaint.setColor(Color.argb(255, 0, 225, 194));
        mOtherPaint = new Paint(mCurrPaint);
        mOtherPaint.setTextSize(textSize * 0.7f);
        mOtherPaint.setColor(Color.GRAY);
    }

    /**
     * Called on the main thread after the user has changed the value.
     */
    protected abstract void onValueChanged(int oldVal, int newVal);

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setValue(int value) {
        mValue = value;
        invalidate();
    }

    public String getContentByCurrValue() {
        return String.valueOf(mValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for two rows wide by three tall unless the parent decides otherwise. At 22 sp and
        // scaledDensity 2 a row is 88 px, so the request is 176 by 264.
        setMeasuredDimension(resolveSize((int) (mRowHeight * 2), widthMeasureSpec),
                resolveSize((int) (mRowHeight * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float row = getHeight() / 3f;
        for (int i = -1; i <= 1; i++) {
            int v = mValue + i;
            // A row whose value would fall outside min..max stays blank, so at the minimum the
            // upper row is empty.
            if (v < mMinValue || v > mMaxValue) {
                continue;
            }
            Paint paint = i == 0 ? mCurrPaint : mOtherPaint;
            // Centres the text in its row: the row middle minus half of descent + ascent (ascent
            // is negative), so the glyphs straddle the middle.
            float baseline = row * (i + 1) + row / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(v), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - mDownY;
                int step;
                // A move shorter than the touch slop counts as a tap, judged by where the finger
                // lifted.
                if (Math.abs(dy) < mTouchSlop) {
                    // 点击: upper row steps down, lower row steps up
                    step = event.getY() < getHeight() / 3f ? -1 : event.getY() > getHeight() * 2 / 3f ? 1 : 0;
                } else {
                    // The sign is flipped so that dragging up raises the value. On a 300 px view,
                    // a drag up of 210 px gives -2.1 rows; that rounds to -2, so the step is 2.
                    step = -Math.round(dy / (getHeight() / 3f));
                }
                // A drag past either end stops at the limit. If clamping leaves the value
                // unchanged, no callback fires.
                int newVal = Math.max(mMinValue, Math.min(mMaxValue, mValue + step));
                if (newVal != mValue) {
                    int oldVal = mValue;
                    mValue = newVal;
                    invalidate();
                    // The field and redraw are updated before this call, so a listener that reads
                    // the view sees the new value.
                    onValueChanged(oldVal, newVal);
                }
                return true;
            default:
                return true;
        }
    }
}
