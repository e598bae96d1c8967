/*
 * Runs a looping hint animation in which the second child, a gesture image, slides toward the
 * first child, the start button, and then taps on it. onFinishInflate takes the two children by
 * index. onLayout measures them, works out where the slide starts and ends, places the image, and
 * posts message 0 once. The handler turns that message into a startPoint call, which chains a
 * slide animator into a tap animator. The end of the tap calls the finish listener and posts
 * message 0 again, until onDetachedFromWindow clears the messages and cancels both animators. Both
 * listeners must be set before the first tap frame runs.
 */
package com.obsalor.batterymonitor.start.qidongxitongceshi;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.obsalor.batterymonitor.uitils.DisplayUtils;

/**
 * 启动系统测试
 */
public class QDXTLayout extends RelativeLayout {

    /**
     * Start button, taken as child 0; its measured width and left edge define both slide end
     * points.
     */
    private View cdxtStartImg;
    private View cdxtSugestureImg;

    private int mCdxtStartImgWidth;//启动按钮的背景宽
    private int mCdxtSugestureImgHeight;//手势图片的高度

    private int mCdxtStartImgX;//启动按钮的背景在本布局中的x坐标
    /**
     * X0 is where each slide starts, 10dp right of the button's right edge, and X1 is where it
     * ends, the button's horizontal center; both are recomputed on every layout pass.
     */
    private int X0, X1;

    private int[] cdxtStartImgLocations;
    private int[] cdxtSugestureImgLocations;

    /**
     * These are the latest cycle's animators, kept so detach can cancel them; both are assigned
     * together, so a non-null slideAnimator means tapAnimator is set as well.
     */
    private ValueAnimator slideAnimator, tapAnimator;//当前一轮的滑动与点击动画
    private boolean isLooping;//手势动画循环是否已启动

    private OnStartButtonClickListener onStartButtonClickListener;

    private Context mContext;
    private OnFinishListener onFinishListener;

    public QDXTLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    public QDXTLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public QDXTLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The location arrays are allocated once and refilled in place on each layout pass.
        cdxtStartImgLocations = new int[2];
        cdxtSugestureImgLocations = new int[2];
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child order is fixed: the layout needs at least two children, or onLayout fails on a
        // null view.
        cdxtStartImg = getChildAt(0);
        cdxtSugestureImg = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mCdxtStartImgWidth = cdxtStartImg.getMeasuredWidth();
        cdxtStartImg.getLocationOnScreen(cdxtStartImgLocations);
        cdxtSugestureImg.getLocationOnScreen(cdxtSugestureImgLocations);
        mCdxtStartImgX = cdxtStartImg.getLeft();
        mCdxtSugestureImgHeight = cdxtSugestureImg.getMeasuredHeight();
        // Example: a left edge of 100px, a width of 200px and 10dp equal to 30px give X0 = 330 and
        // X1 = 200, so the slide moves leftward.
        X0 = mCdxtStartImgX + mCdxtStartImgWidth + DisplayUtils.dip2px(mContext, 10);
        X1 = mCdxtStartImgX + mCdxtStartImgWidth / 2;
        // The x value is the button's left edge in this layout, as setX expects.
        cdxtSugestureImg.setX(mCdxtStartImgX + mCdxtStartImgWidth + DisplayUtils.dip2px(mContext, 10));
        // The top is set to 160dp minus the image height, so the image's bottom edge sits 160dp
        // below this layout's top.
        cdxtSugestureImg.setY(DisplayUtils.dip2px(mContext, 160) - mCdxtSugestureImgHeight);
        // Only the first pass starts the loop; later passes only update X0, X1 and the height
        // that the next cycle reads.
        if (!isLooping) {
            isLooping = true;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop when the screen goes away; the next layout after a new attach starts it
        // again.
        isLooping = false;
        handler.removeMessages(0);
        if (slideAnimator != null) {
            // Listeners are removed before cancel because Animator.cancel also delivers
            // onAnimationEnd, which would otherwise start the tap or post the next cycle.
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
            tapAnimator.removeAllListeners();
            tapAnimator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Handler() binds to the looper of the thread that builds the view, normally the UI thread, so
     * each cycle's animators start there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // y is recomputed for each cycle so that it uses the latest measured image height.
                startPoint(X0, X1, DisplayUtils.dip2px(mContext, 160) - mCdxtSugestureImgHeight);
            }
        }
    };

    /**
     * Each cycle has two 1s linear phases: a slide from x0 to x1, then a tap motion around x1. y
     * is applied only in the second phase.
     */
    public void startPoint(int x0, int x1, int y) {
        ValueAnimator slide = ValueAnimator.ofFloat(x0, x1);
        slide.setDuration(1000);
        slide.setInterpolator(new LinearInterpolator());
        slide.addUpdateListener((animation) -> {
            float value = (float) animation.getAnimatedValue();
            cdxtSugestureImg.setX(value);
        });
        // These keyframes split the 1000ms into four 250ms segments, 0 to -10 to 0 to -10 to 0, so
        // the image moves 10px up and left and back, twice.
        ValueAnimator tap = ValueAnimator.ofFloat(0, -10f, 0, -10f, 0);
        tap.setDuration(1000);
        tap.setInterpolator(new LinearInterpolator());
        tap.addUpdateListener((animation) -> {
            float value = (float) animation.getAnimatedValue();
            cdxtSugestureImg.setX(x1 + value);
            cdxtSugestureImg.setY(y + value);
            // The listener gets the same offset each frame, between -10 and 0, and must not be
            // null.
            onStartButtonClickListener.startButtonClick(value);
        });
        tap.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The finish listener must be set. Message 0 then restarts the whole cycle, so it
                // repeats until the view is detached.
                onFinishListener.onFinish(true);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tap begins only when the slide ends, so one cycle lasts about 2000ms before
                // the next message is posted.
                tap.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimator = slide;
        tapAnimator = tap;
        slide.start();

    }

    public void setOnStartButtonClickListener(OnStartButtonClickListener onStartButtonClickListener) {
        this.onStartButtonClickListener = onStartButtonClickListener;
    }

    public interface OnStartButtonClickListener {
        void startButtonClick(float value);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish(boolean isFinish);
    }
}
