/*
 * Draws a filled 45 degree pie slice shaded by a sweep gradient, plus a 10 px dot, in a view
 * forced to S/3+10 square, where S is the screen width. The slice starts at mSweep degrees,
 * measured clockwise from the positive x axis, so changing that field and redrawing moves the
 * slice.
 */
package com.obsalor.batterymonitor.uitils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obsalor.batterymonitor.uitils.ScreenUtils;

public class SweepView extends View {
    private Paint mSXPaint;
    private Paint mQPaint;
    private SweepGradient sweepGradient;

    private int circleColor = Color.argb(255, 0 ,225 ,194 );

    private int mScreenWidth;

    private int mSweep = 0;


    public SweepView(Context context) {
        this(context,null);
    }

    public SweepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SweepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mSXPaint = new Paint();
        mSXPaint.setAntiAlias(true);
        mSXPaint.setStyle(Paint.Style.FILL);
        mSXPaint.setColor(circleColor);

        mQPaint = new Paint();
        mQPaint.setAntiAlias(true);
        mQPaint.setStyle(Paint.Style.FILL);
        mQPaint.setColor(circleColor);

        mScreenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mScreenWidth/3 + 10, mScreenWidth/3 + 10);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Eight colours with null positions are spread evenly over 360 degrees, so circleColor at
        // 0 degrees fades to transparent by about 51.4 degrees (360/7); the bright edge stays at 0
        // degrees whatever mSweep is.
        sweepGradient = new SweepGradient(mScreenWidth/6 + 5,
                mScreenWidth /6 + 5, new int[] {circleColor, Color.TRANSPARENT,
                Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT}, null);
        mSXPaint.setShader(sweepGradient);
        // useCenter true closes the arc to the oval's centre, making a pie slice; with S = 1080
        // the oval spans 0 to 365, so its centre is 182.5 while the gradient and dot use 185.
        canvas.drawArc(new RectF(0,0,mScreenWidth/3 + 5 ,mScreenWidth /3 + 5), mSweep , 45, true, mSXPaint);
        canvas.drawCircle(mScreenWidth/6 + 5 , mScreenWidth/6 + 5, 10, mQPaint);
    }
}
