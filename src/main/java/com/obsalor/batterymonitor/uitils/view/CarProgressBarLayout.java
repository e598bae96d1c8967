/*
 * Positions three XML-declared children after each layout pass: onFinishInflate captures them by
 * index, and onLayout reads their measured sizes, lifts the third child 50 px above the first
 * child's bottom, forces the second child's height to 200 px and centres it vertically within the
 * first. The constructor decodes three bitmap resources and sets up a paint. onFinishInflate must
 * run before onLayout, which dereferences the captured children.
 */
package com.obsalor.batterymonitor.uitils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obsalor.batterymonitor.R;

public class CarProgressBarLayout extends RelativeLayout {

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

    public CarProgressBarLayout(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public CarProgressBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public CarProgressBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Declaration order matters: index 0 supplies the reference height, 1 is resized and
        // centred, 2 is lifted; with fewer than three children getChildAt returns null and
        // onLayout throws NullPointerException.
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

        // A first child 600 px tall and a third child 100 px tall give Y = 450, leaving 50 px
        // between their bottom edges.
        mCarView.setY(mWaiBarHeight - mCarHeight - 50 );

        //  内背景起始坐标
        mNeiBarViewParams = mNeiBarView.getLayoutParams();
        // setLayoutParams requests another layout, so a later pass re-measures the second child at
        // this height.
        mNeiBarViewParams.height = 200;
        mNeiBarView.setLayoutParams(mNeiBarViewParams);

        // Works out to ceil((mWaiBarHeight - mNeiBarHeight) / 2): heights 600 and 200 give
        // mDivider 200 and Y 200.
        mNeiBarView.setY(mWaiBarHeight - mNeiBarHeight - mDivider);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
