/*
 * Draws a fixed 260dp square gauge: a white disc, a scaled dial bitmap, then two overlapping arcs
 * whose sweep grows with the current progress. setProgress stores a value clamped to 0..max and
 * calls invalidate, and onDraw turns that value into an arc angle, so the two share only the
 * progress field. The wide translucent arc and the thin glowing opaque arc use the same
 * three-colour red, yellow, green ramp. All geometry is written in dp, multiplied by the screen
 * density at draw time.
 */
package com.obsalor.batterymonitor.start.dianchichongdianjc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.uitils.DisplayUtils;

public class VoltView extends View {
    private RectF mRectF1;
    private RectF mRectF2;
    private Paint paint1;
    private Paint paint2;
    private Paint mButtonPaint;
    private int mWidth;
    private int mMargin;

    /**
     * Always within 0..max once set through setProgress; starts at 0, so no arc is drawn until it
     * is set.
     */
    private int progress;//当前进度
    private float densities;
    //仪表盘进度颜色gradient数组
    private int[] RATE_COLORS;
    /**
     * Fully opaque copy of the same three stops, used by the thin inner arc so it stands out over
     * the translucent wide one.
     */
    private int[] RATE_COLOR;
    private int max = 100;
    private Paint paint3;

    public VoltView(Context context) {
        this(context, null);
    }

    public VoltView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoltView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Translucent stops for the wide outer arc; no position array is passed, so the three
        // colours are spread evenly along the gradient.
        RATE_COLORS =new int[]{Color.argb(55, 255, 0, 0),Color.argb(75, 255, 255, 0),Color.argb(75, 0, 255, 0)};
        RATE_COLOR =new int[]{Color.argb(255, 255, 0, 0),Color.argb(255, 255, 255, 0),Color.argb(255, 0, 255, 0)};
        densities = getResources().getDisplayMetrics().density;

        mButtonPaint = new Paint();
        mButtonPaint.setAntiAlias(true);
        mButtonPaint.setStyle(Paint.Style.FILL);

        paint1 = new Paint();
        // The gradient is horizontal, from x=19dp to x=242dp, so an arc point's colour depends on
        // its x position rather than its angle; MIRROR reflects the ramp beyond those ends.
        LinearGradient mShader1 = new LinearGradient(19 * densities, 121 * densities, 242 * densities, 121 * densities,RATE_COLORS,null, Shader.TileMode.MIRROR);
        //渐变效果
        paint1.setShader(mShader1);
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(18 * densities);

        paint2 = new Paint();
        LinearGradient mShader2 = new LinearGradient(21 * densities, 121 * densities, 240 * densities, 121 * densities, RATE_COLOR,null, Shader.TileMode.MIRROR);
        //渐变效果
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(100, BlurMaskFilter.Blur.SOLID);
        paint2.setShader(mShader2);
        paint2.setAntiAlias(true);
        paint2.setDither(true);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(8 * densities);
        paint2.setMaskFilter(blurMaskFilter);


        paint3 = new Paint();
        paint3.setColor(Color.WHITE);
        paint3.setStrokeWidth(3f);
        paint3.setStyle(Paint.Style.FILL);
        // Fixed size independent of layout parameters; mMargin is always 0 here.
        mWidth = DisplayUtils.dip2px(context,260);
        mMargin = DisplayUtils.dip2px(context,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent's measure specs allowed with a mWidth by mWidth square.
        setMeasuredDimension(mWidth, mWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Bitmap mButtonBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.kongpan);
        mButtonBitmap = Bitmap.createScaledBitmap(mButtonBitmap, Math.round( 250*densities), Math.round(251*densities), true);
        // Centre and radius of 130dp fill the whole 260dp square behind the dial image.
        canvas.drawCircle(130*densities ,130*densities , 130*densities,paint3);
        canvas.drawBitmap(mButtonBitmap,5 * densities,5 * densities, mButtonPaint);

        mRectF1 = new RectF(17 * densities, 17 * densities, 244 * densities, 244 * densities);
        mRectF2 = new RectF(13 * densities, 12 * densities, 248 * densities, 245 * densities);

        // Multiplying before dividing keeps integer precision; for example progress 50 with max
        // 100 gives 50*240/100 = 120 degrees, and progress 100 gives the full 240.
        int mAngle = progress * 240 / max;

        // Angles run clockwise from 3 o'clock, so starting at -209 and sweeping up to 240 ends at
        // 31 degrees, leaving a 120 degree gap at the bottom.
        canvas.drawArc(mRectF1, -209, mAngle, false, paint1);
        canvas.drawArc(mRectF2, -209, mAngle, false, paint2);

    }


    /**
     * 设置当前进度
     */
    public synchronized void setProgress(int progress) {
        // Negative values are rejected with an exception, while values above max are silently
        // clamped to max.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        invalidate();
    }

}
