/*
 * Draws a fixed crosshair sized from the screen width S rather than from the layout: circles of
 * radius S/6 and S/9 around (S/6+5, S/6+5), a horizontal line in the 4 px paint and a vertical
 * line in the 2 px paint, both through that centre. onMeasure reports a square of S/3+10 so the
 * outer circle fits with a 5 px margin.
 */
package com.obsalor.batterymonitor.uitils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obsalor.batterymonitor.uitils.ScreenUtils;

public class CirCleView extends View {
    private Paint mBPaint;
    private Paint mSPaint;

    private int circleColor = Color.argb(255, 0 ,225 ,194 );

    private int mScreenWidth;


    public CirCleView(Context context) {
        this(context,null);
    }

    public CirCleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CirCleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mBPaint = new Paint();
        mBPaint.setAntiAlias(true);
        mBPaint.setStyle(Paint.Style.STROKE);
        mBPaint.setStrokeWidth(4);
        mBPaint.setColor(circleColor);

        mSPaint = new Paint();
        mSPaint.setAntiAlias(true);
        mSPaint.setStyle(Paint.Style.STROKE);
        mSPaint.setStrokeWidth(2);
        mSPaint.setColor(circleColor);

        mScreenWidth = ScreenUtils.getScreenWidth(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever the parent allowed: on a 1080 px wide screen the view is 370 px
        // square, the centre is 185, the radii are 180 and 120, and both lines span 5 to 365.
        setMeasuredDimension(mScreenWidth/3 + 10, mScreenWidth/3 + 10);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mScreenWidth/6 + 5 , mScreenWidth/6 + 5, mScreenWidth/6, mSPaint);
        canvas.drawCircle(mScreenWidth/6 + 5, mScreenWidth/6 + 5, mScreenWidth/9, mSPaint);


        canvas.drawLine(5,mScreenWidth/6 + 5,mScreenWidth/3 + 5 , mScreenWidth/6 + 5, mBPaint);


        canvas.drawLine(mScreenWidth/6 + 5 ,5,mScreenWidth/6 + 5 , mScreenWidth/3 + 5, mSPaint);
    }
}
