/*
 * Draws a battery-level gauge. onDraw fills a rectangle from the bottom edge up to mWaterHeight of
 * the view's height, then strokes a white outline over it. setWaterHeightAnim animates
 * mWaterHeight from its current value to the target over two seconds and redraws on every frame,
 * so the fill rises or falls smoothly.
 */
package com.obsalor.batterymonitor.start.dianchidianyajiance;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电量水箱: a tank outline filled from the bottom up to a fraction of its height.
 */
public class WaterTank extends View {
    private Paint mTankPaint;
    private Paint mWaterPaint;
    /**
     * Fraction of the height that is filled. It starts at 0, so the first animation rises from
     * empty.
     */
    private float mWaterHeight;

    public WaterTank(Context context) {
        this(context, null);
    }

    public WaterTank(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterTank(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTankPaint = new Paint();
        mTankPaint.setAntiAlias(true);
        mTankPaint.setStyle(Paint.Style.STROKE);
        mTankPaint.setStrokeWidth(4f);
        mTankPaint.setColor(Color.WHITE);

        mWaterPaint = new Paint();
        mWaterPaint.setAntiAlias(true);
        mWaterPaint.setStyle(Paint.Style.FILL);
        mWaterPaint.setColor(Color.argb(255, 0, 225, 194));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The top edge is h minus the filled part: at h = 200 and mWaterHeight 0.25 the fill spans
        // y 150 to 200.
        canvas.drawRect(0, h - h * mWaterHeight, w, h, mWaterPaint);
        // The outline is drawn after the fill so it stays on top. It is inset by 2 px, half the 4
        // px stroke, so the stroke is not clipped at the view edges.
        canvas.drawRect(2, 2, w - 2, h - 2, mTankPaint);
    }

    /**
     * 动画过渡到新的水位
     *
     * @param waterHeight 水位, 0 (empty) to 1 (full)
     */
    public void setWaterHeightAnim(float waterHeight) {
        // Starting from the current level means a new call continues from wherever the fill now
        // stands.
        ValueAnimator animator = ValueAnimator.ofFloat(mWaterHeight, waterHeight);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaterHeight = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }
}
