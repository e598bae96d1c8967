/*
 * Paints a gradient stroke over three XML-declared children: onFinishInflate captures them by
 * index, onLayout reads their measured sizes, puts the third child flush with the first child's
 * bottom and builds a round-capped stroke paint as wide as the third child, and onDraw draws a 200
 * px line upward from a base derived from the first two children's heights. onDraw relies on
 * onLayout having created mNeiBarPaint, which the framework's layout-before-draw order provides.
 * The constructor decodes three bitmap resources and sets up a second paint.
 */
package com.obsalor.batterymonitor.uitils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obsalor.batterymonitor.R;

public class CarProgressBarLayout2 extends RelativeLayout {

    private Context mContext;
    private View mWaiBarView;
    private View mNeiBarView;
    private View mCarView;

    private int mWaiBarWidth;
    private int mWaiBarHeight;
    private int mNeiBarWidth;
    private int mNeiBarHeight;
    private int mCarWidth;
    private int mCarHeight;

    private Bitmap mWaiBarBitmap, mNeiBarBitmap, mCarBitmap;
    private ViewGroup.LayoutParams mNeiBarViewParams;

    private int mDivider;

    private int mSum;
    private Paint mCarPaint;
    private LinearGradient mLinearGradient;
    private Paint mNeiBarPaint;

    public CarProgressBarLayout2(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public CarProgressBarLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public CarProgressBarLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        mCarPaint = new Paint();

        mCarPaint.setStrokeWidth(1);
        mCarPaint.setAntiAlias(true);

        mNeiBarBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.green);
        mWaiBarBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.right);
        mCarBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.dccar);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.getChildCount();

        // Index 0 supplies the reference width and height, 1 the inner sizes, 2 the stroke width;
        // with fewer than three children getChildAt returns null and onLayout throws
        // NullPointerException.
        mWaiBarView = this.getChildAt(0);

        mNeiBarView = this.getChildAt(1);

        mCarView = this.getChildAt(2);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        mWaiBarWidth = mWaiBarView.getMeasuredWidth();
        mWaiBarHeight = mWaiBarView.getMeasuredHeight();

        mNeiBarWidth = mNeiBarView.getMeasuredWidth();
        mNeiBarHeight = mNeiBarView.getMeasuredHeight();

        mCarWidth = mCarView.getMeasuredWidth();
        mCarHeight = mCarView.getMeasuredHeight();

        // 内背景的中心局左右两边的Y坐标
        mDivider = ( mWaiBarHeight - mNeiBarHeight ) / 2;
        //  内背景的剩余高度
        mSum = mWaiBarHeight - mCarHeight;

        // Heights 600 and 100 give Y = 500, so the third child's bottom meets the first child's
        // bottom.
        mCarView.setY(mWaiBarHeight - mCarHeight );

        mNeiBarPaint = new Paint();
        mNeiBarPaint.setAntiAlias(true);
        // Stroke width follows the third child's measured width, and ROUND caps extend each end of
        // the line by half that width.
        mNeiBarPaint.setStrokeWidth(mCarWidth);
        mNeiBarPaint.setStyle(Paint.Style.STROKE);
        mNeiBarPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new gradient is built on every draw from the current sizes; it runs from (0, 0) to
        // (mWaiBarHeight - mNeiBarHeight + mDivider, 200), and MIRROR reflects it back and forth
        // beyond that span.
        super.onDraw(canvas);
        /* Shader.TileMode.REPEAT : 沿着渐变方向循环重复
         Shader.TileMode.MIRROR : 沿着渐变方向循环重复，但是相邻的重复之间会有镜像翻转
         Shader.TileMode.CLAMP 重复最后一个颜色至最后*/

        mLinearGradient = new LinearGradient(0, 0, mWaiBarHeight - mNeiBarHeight + mDivider, 200
                , Color.GREEN, Color.BLUE, Shader.TileMode.MIRROR);
        // The line runs from x = mWaiBarWidth/2 - mNeiBarWidth/2 to its mirror across the centre
        // while rising 200 px: widths 300 and 60 with heights 600 and 200 and mDivider 200 give
        // (120, 600) to (180, 400).
        mNeiBarPaint.setShader(mLinearGradient);
        // 开始坐标 结束坐标
        canvas.drawLine(mWaiBarWidth / 2 - mNeiBarWidth / 2, mWaiBarHeight - mNeiBarHeight + mDivider
                , mWaiBarWidth - ( mWaiBarWidth / 2 - mNeiBarWidth / 2 ), mWaiBarHeight - mNeiBarHeight + mDivider - 200, mNeiBarPaint);
    }
}
