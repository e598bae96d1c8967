/*
 * Draws a fixed-size round gauge face: a filled dark circle, a ring of four coloured arcs and the
 * word "volt" near the top. The constructor prepares the paints and the arc bounds once, from a
 * 150 dp size. onMeasure forces that size in both directions. onDraw paints the same static
 * picture on every pass and reads no changing value.
 */
package com.obsalor.batterymonitor.start.dianchidianyajiance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obsalor.batterymonitor.uitils.DisplayUtils;

public class VoltView extends View {

    private Paint mButtonPaint;

    public VoltView(Context context) {
        this(context, null);
    }

    /**
     * Each shorter constructor delegates down to the three-argument one, so the paints and bounds
     * are set up however the view is created or inflated.
     */
    public VoltView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoltView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mButtonPaint = new Paint();
        mButtonPaint.setStyle(Paint.Style.FILL);
        mButtonPaint.setAntiAlias(true);//抗锯齿
        mButtonPaint.setStrokeCap(Paint.Cap.ROUND);
        mButtonPaint.setColor(Color.argb(255, 58, 75, 81));

        mValueButtonPaint = new Paint();
        mValueButtonPaint.setStyle(Paint.Style.FILL);
        mValueButtonPaint.setAntiAlias(true);//抗锯齿
        mValueButtonPaint.setStrokeCap(Paint.Cap.ROUND);
        mValueButtonPaint.setColor(Color.argb(255, 113, 129, 136));

        mWhitePaint = new Paint();
        mWhitePaint.setStyle(Paint.Style.STROKE);
        mWhitePaint.setStrokeWidth(20);
        mWhitePaint.setAntiAlias(true);//抗锯齿
        mWhitePaint.setColor(Color.WHITE);
        mRedPaint = new Paint();
        mRedPaint.setStyle(Paint.Style.STROKE);
        mRedPaint.setStrokeWidth(20);
        mRedPaint.setAntiAlias(true);//抗锯齿
        mRedPaint.setColor(Color.RED);
        mYellowPaint = new Paint();
        mYellowPaint.setStyle(Paint.Style.STROKE);
        mYellowPaint.setStrokeWidth(20);
        mYellowPaint.setAntiAlias(true);//抗锯齿
        mYellowPaint.setColor(Color.YELLOW);
        mGreenPaint = new Paint();
        mGreenPaint.setStyle(Paint.Style.STROKE);
        mGreenPaint.setStrokeWidth(20);
        mGreenPaint.setAntiAlias(true);//抗锯齿
        mGreenPaint.setColor(Color.GREEN);
        mZhiZhenQuanPaint = new Paint();
        mZhiZhenQuanPaint.setStyle(Paint.Style.STROKE);
        mZhiZhenQuanPaint.setStrokeWidth(5);
        mZhiZhenQuanPaint.setAntiAlias(true);//抗锯齿
        mZhiZhenQuanPaint.setColor(Color.argb(255, 174, 130, 131));
        mWhiteTxetPaint = new Paint();
        mWhiteTxetPaint.setAntiAlias(true);//抗锯齿
        mWhiteTxetPaint.setColor(Color.WHITE);
        mWhiteTxetPaint.setStyle(Paint.Style.FILL);
        mWhiteTxetPaint.setTextSize(36f);
        mWhiteTxetPaint.setTextAlign(Paint.Align.LEFT);


        // Side length in pixels of the square view; the background circle's centre coordinates and
        // radius are all mWidth / 2.
        mWidth = DisplayUtils.dip2px(context, 150);

        mMargin = DisplayUtils.dip2px(context, 15);

        // The arc bounds are inset by the margin on every side. The 20 px strokes are centred on
        // this rectangle, so half of each stroke lies outside it.
        mRectF = new RectF(mMargin, mMargin, mWidth - mMargin, mWidth - mMargin);


    }

    private int mWidth;


    /**
     * 指针
     */
    private Paint mZhiZhenPaint;
    private Paint mValueButtonPaint;
    private Paint mWhitePaint;
    private Paint mRedPaint;
    private Paint mYellowPaint;
    private Paint mGreenPaint;
    private Paint mZhiZhenQuanPaint;
    private Paint mWhiteTxetPaint;
    private RectF mRectF;
    private int mMargin;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size the parent offered, so layout width and height settings do not
        // change the drawn size.
        setMeasuredDimension(mWidth, mWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The four arcs meet end to end: 150+30=180, 180+45=225, 225+90=315, 315+75=390, which is
        // 30. Together they sweep 240 degrees clockwise from 150 to 30, leaving a 120-degree gap
        // at the bottom.
        super.onDraw(canvas);
        //背景圆
        canvas.drawCircle(mWidth / 2, mWidth / 2, mWidth / 2, mButtonPaint);
        //白色弧段：起始角度150，扫过30度
        canvas.drawArc(mRectF, 150, 30, false, mWhitePaint);
        //红色弧段：起始角度180，扫过45度
        canvas.drawArc(mRectF, 180, 45, false, mRedPaint);
        //黄色弧段：起始角度225，扫过90度
        canvas.drawArc(mRectF, 225, 90, false, mYellowPaint);
        //绿色弧段：起始角度315，扫过75度
        canvas.drawArc(mRectF, 315, 75, false, mGreenPaint);
        //画volt
        Rect rect = new Rect();
        String volt = "volt";

        // The text is measured on each draw so it can be centred: x is mWidth/2 minus half the
        // measured width. y = 100 is a fixed baseline in pixels and is not scaled by density.
        mWhiteTxetPaint.getTextBounds(volt, 0, volt.length(), rect);
        float textwidth = rect.width();
        canvas.drawText(volt, mWidth / 2 - textwidth / 2, 100, mWhiteTxetPaint);

    }
}
