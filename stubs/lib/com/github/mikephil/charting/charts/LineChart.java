/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.LineChart), which no
 * reachable registry serves. Only the members this app calls, drawn for real on the Canvas: the
 * axes with their ranges, labels and formatters, the dashed grid, each data set's line (or cubic
 * curve) through its entries in its colour, read from the caller's list on every draw, the
 * X/Y reveal animations, pinch zoom (per axis, as enabled) with dragging while zoomed, and the
 * marker at the touched entry. Legend and description are not drawn (nothing here sets them).
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Window mWindowX = new Window();
    private final Window mWindowY = new Window();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final float mDensity;
    private LineData mData;
    private IMarker mMarker;
    private Highlight mHighlight;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private float mDownX, mLastX, mLastY;

    /**
     * Only the layout-inflation constructor is here; the library also has LineChart(Context) and a
     * three-argument constructor.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                RectF r = mViewPortHandler.getContentRect();
                if (mScaleXEnabled) mWindowX.scale(detector.getScaleFactor(), (detector.getFocusX() - r.left) / r.width());
                if (mScaleYEnabled) mWindowY.scale(detector.getScaleFactor(), (r.bottom - detector.getFocusY()) / r.height());
                invalidate();
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        mXAxis.calculate(data.mXMin, data.mXMax);
        invalidate();
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    /** Limits zooming out to this X range, measured against the range of the data set so far: before setData it has no effect, as in the library. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mWindowX.min = Math.max(1f, (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) / maxXRange);
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, false);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animate(durationMillisX, true);
        animate(durationMillisY, false);
    }

    private void animate(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            if (x) mPhaseX = (float) a.getAnimatedValue(); else mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(12 * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        mXAxis.calculate(mData.mXMin, mData.mXMax);
        mAxisLeft.calculate(mData.mYMin, mData.mYMax);
        mAxisRight.calculate(mData.mYMin, mData.mYMax);
        mWindowX.set(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        mWindowY.set(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        float[] xLabels = mXAxis.computeLabels(mWindowX.v0, mWindowX.v1);
        float[] leftLabels = mAxisLeft.computeLabels(mWindowY.v0, mWindowY.v1);
        float rightV0 = mAxisRight.mAxisMinimum + (mWindowY.v0 - mWindowY.full0) / (mWindowY.full1 - mWindowY.full0) * (mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum);
        float rightV1 = rightV0 + (mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum) / mWindowY.zoom;
        float[] rightLabels = mAxisRight.computeLabels(rightV0, rightV1);

        float min = 15 * mDensity;
        float pad = 5 * mDensity;
        float xLabelSpace = drawsLabels(mXAxis) ? mXAxis.mTextSize * mDensity * 1.3f + pad : 0;
        RectF r = mViewPortHandler.getContentRect();
        r.set(Math.max(min, labelWidth(mAxisLeft, leftLabels) + 2 * pad),
                Math.max(min, mXAxis.mPosition == XAxis.XAxisPosition.TOP ? xLabelSpace : 0),
                getWidth() - Math.max(min, labelWidth(mAxisRight, rightLabels) + 2 * pad),
                getHeight() - Math.max(min, mXAxis.mPosition == XAxis.XAxisPosition.BOTTOM ? xLabelSpace : 0));

        // grid, behind the data
        Path path = new Path();
        if (mXAxis.mEnabled) {
            for (float v : xLabels) {
                path.moveTo(px(v), r.top);
                path.lineTo(px(v), r.bottom);
            }
            drawGrid(canvas, path, mXAxis);
        }
        if (mAxisLeft.mEnabled) {
            for (float v : leftLabels) {
                path.moveTo(r.left, py(v));
                path.lineTo(r.right, py(v));
            }
            drawGrid(canvas, path, mAxisLeft);
            if (mAxisLeft.mDrawZeroLine && mWindowY.v0 <= 0 && mWindowY.v1 >= 0) {
                line(canvas, r.left, py(0), r.right, py(0), Color.GRAY, 1f);
            }
        }
        // axis lines
        if (mXAxis.mEnabled) {
            float y = mXAxis.mPosition == XAxis.XAxisPosition.BOTTOM ? r.bottom : r.top;
            line(canvas, r.left, y, r.right, y, mXAxis.mAxisLineColor, mXAxis.mAxisLineWidth);
        }
        if (mAxisLeft.mEnabled) line(canvas, r.left, r.top, r.left, r.bottom, mAxisLeft.mAxisLineColor, mAxisLeft.mAxisLineWidth);
        if (mAxisRight.mEnabled) line(canvas, r.right, r.top, r.right, r.bottom, mAxisRight.mAxisLineColor, mAxisRight.mAxisLineWidth);

        // data, clipped to the content area
        int save = canvas.save();
        canvas.clipRect(r);
        for (int i = 0; i < mData.mDataSets.size(); i++) {
            drawDataSet(canvas, mData.mDataSets.get(i), i);
        }
        canvas.restoreToCount(save);

        // labels
        if (drawsLabels(mXAxis)) {
            setText(mXAxis, Paint.Align.CENTER);
            float baseline = mXAxis.mPosition == XAxis.XAxisPosition.BOTTOM ? r.bottom + pad + mPaint.getTextSize() : r.top - pad;
            for (int i = 0; i < xLabels.length; i++) {
                String text = mXAxis.getFormattedLabel(xLabels[i]);
                float x = px(xLabels[i]);
                if (mXAxis.mAvoidFirstLastClipping && (i == 0 || i == xLabels.length - 1)) {
                    float half = mPaint.measureText(text) / 2;
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                save = canvas.save();
                canvas.rotate(mXAxis.mLabelRotationAngle, x, baseline);
                canvas.drawText(text, x, baseline, mPaint);
                canvas.restoreToCount(save);
            }
        }
        drawYLabels(canvas, mAxisLeft, leftLabels, mWindowY.v0, mWindowY.v1, r.left - pad, Paint.Align.RIGHT);
        drawYLabels(canvas, mAxisRight, rightLabels, rightV0, rightV1, r.right + pad, Paint.Align.LEFT);

        drawHighlight(canvas);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int index) {
        List<Entry> values = set.mValues;
        int count = (int) Math.ceil(values.size() * mPhaseX);
        Path path = new Path();
        for (int j = 0; j < count; j++) {
            Entry cur = values.get(j);
            if (j == 0) {
                path.moveTo(px(cur.getX()), py(cur.getY() * mPhaseY));
            } else if (set.mMode == LineDataSet.Mode.CUBIC_BEZIER) {
                Entry prevPrev = values.get(Math.max(j - 2, 0));
                Entry prev = values.get(j - 1);
                Entry next = values.get(Math.min(j + 1, count - 1));
                float prevDx = (px(cur.getX()) - px(prevPrev.getX())) * 0.2f;
                float prevDy = (py(cur.getY() * mPhaseY) - py(prevPrev.getY() * mPhaseY)) * 0.2f;
                float curDx = (px(next.getX()) - px(prev.getX())) * 0.2f;
                float curDy = (py(next.getY() * mPhaseY) - py(prev.getY() * mPhaseY)) * 0.2f;
                path.cubicTo(px(prev.getX()) + prevDx, py(prev.getY() * mPhaseY) + prevDy,
                        px(cur.getX()) - curDx, py(cur.getY() * mPhaseY) - curDy,
                        px(cur.getX()), py(cur.getY() * mPhaseY));
            } else {
                path.lineTo(px(cur.getX()), py(cur.getY() * mPhaseY));
            }
        }
        // The stroke is always 1dp here, whatever the data set asks for; the library's default
        // line width is 2.5dp.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setColor(set.mColor);
        mPaint.setStrokeWidth(mDensity);
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(9 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        DecimalFormat format = new DecimalFormat("#0.0");
        for (int j = 0; j < count; j++) {
            Entry e = values.get(j);
            float x = px(e.getX());
            float y = py(e.getY() * mPhaseY);
            // Circles here are solid and 4dp in radius; the library's default circle is 8dp with a
            // 4dp hole.
            if (set.mDrawCircles) {
                mPaint.setColor(set.mColor);
                canvas.drawCircle(x, y, 4 * mDensity, mPaint);
            }
            if (set.mDrawValues) {
                mPaint.setColor(set.mValueTextColor);
                String text = set.mValueFormatter != null
                        ? set.mValueFormatter.getFormattedValue(e.getY(), e, index, mViewPortHandler) : format.format(e.getY());
                canvas.drawText(text, x, y - 5 * mDensity, mPaint);
            }
        }
    }

    /** The highlight cross and the marker at the touched entry, re-read from its data set. */
    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null || mHighlight.getDataSetIndex() >= mData.mDataSets.size()) return;
        Entry e = nearest(mData.mDataSets.get(mHighlight.getDataSetIndex()).mValues, px(mHighlight.getX()));
        RectF r = mViewPortHandler.getContentRect();
        if (e == null || !r.contains(px(e.getX()), py(e.getY() * mPhaseY))) return;
        float x = px(e.getX());
        float y = py(e.getY() * mPhaseY);
        line(canvas, x, r.top, x, r.bottom, Color.rgb(255, 187, 115), 0.5f);
        line(canvas, r.left, y, r.right, y, Color.rgb(255, 187, 115), 0.5f);
        if (mMarker != null) {
            mMarker.refreshContent(e, mHighlight);
            mMarker.draw(canvas, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mViewPortHandler.getContentRect().isEmpty()) return super.onTouchEvent(event);
        if (mScaleXEnabled || mScaleYEnabled) mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || mScaleDetector.isInProgress()) break;
                RectF r = mViewPortHandler.getContentRect();
                if (mWindowX.zoom > 1f || mWindowY.zoom > 1f) {
                    mWindowX.move((mLastX - event.getX()) / r.width());
                    mWindowY.move((event.getY() - mLastY) / r.height());
                    invalidate();
                } else {
                    highlight(event.getX());
                }
                break;
            // A short tap here always highlights the nearest entry. The library clears the
            // highlight when the same entry is tapped again, and it zooms on a double tap; neither
            // happens in this stub.
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < 10 * mDensity) {
                    highlight(event.getX());
                    performClick();
                }
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    /** Highlights the shown entry nearest to pixel column x, over all data sets. */
    private void highlight(float x) {
        float best = Float.MAX_VALUE;
        for (int i = 0; i < mData.mDataSets.size(); i++) {
            Entry e = nearest(mData.mDataSets.get(i).mValues, x);
            if (e != null && Math.abs(px(e.getX()) - x) < best) {
                best = Math.abs(px(e.getX()) - x);
                mHighlight = new Highlight(e.getX(), e.getY(), i);
            }
        }
        invalidate();
    }

    private Entry nearest(List<Entry> values, float x) {
        Entry best = null;
        int count = (int) Math.ceil(values.size() * mPhaseX);
        for (int j = 0; j < count; j++) {
            Entry e = values.get(j);
            if (best == null || Math.abs(px(e.getX()) - x) < Math.abs(px(best.getX()) - x)) best = e;
        }
        return best;
    }

    private float px(float x) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + (x - mWindowX.v0) / (mWindowX.v1 - mWindowX.v0) * r.width();
    }

    private float py(float y) {
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - (y - mWindowY.v0) / (mWindowY.v1 - mWindowY.v0) * r.height();
    }

    private boolean drawsLabels(AxisBase axis) {
        return axis.mEnabled && axis.mDrawLabels;
    }

    private void setText(AxisBase axis, Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.mTextColor);
        mPaint.setTextSize(axis.mTextSize * mDensity);
        mPaint.setTextAlign(align);
    }

    private float labelWidth(YAxis axis, float[] labels) {
        if (!drawsLabels(axis)) return 0;
        setText(axis, Paint.Align.LEFT);
        float width = 0;
        for (float v : labels) width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(v)));
        return width;
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] labels, float v0, float v1, float x, Paint.Align align) {
        if (!drawsLabels(axis)) return;
        setText(axis, align);
        RectF r = mViewPortHandler.getContentRect();
        for (float v : labels) {
            float y = r.bottom - (v - v0) / (v1 - v0) * r.height();
            canvas.drawText(axis.getFormattedLabel(v), x, y + mPaint.getTextSize() / 3, mPaint);
        }
    }

    private void drawGrid(Canvas canvas, Path path, AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setPathEffect(axis.mGridDashPathEffect);
        canvas.drawPath(path, mPaint);
        mPaint.setPathEffect(null);
        path.reset();
    }

    private void line(Canvas canvas, float x0, float y0, float x1, float y1, int color, float widthDp) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(widthDp * mDensity);
        canvas.drawLine(x0, y0, x1, y1, mPaint);
    }

    /** The shown part of an axis range: zoom >= min (1 = all), pan 0..1 across the hidden part. */
    private static class Window {
        float zoom = 1f, min = 1f, pan, v0, v1, full0, full1;

        void set(float a0, float a1) {
            full0 = a0;
            full1 = a1;
            zoom = Math.max(zoom, min);
            float shown = (a1 - a0) / zoom;
            v0 = a0 + pan * (a1 - a0 - shown);
            v1 = v0 + shown;
        }

        /** Scales about a point at fraction `at` of the shown range. */
        void scale(float factor, float at) {
            float fixed = v0 + at * (v1 - v0);
            zoom = Math.max(min, zoom * factor);
            float shown = (full1 - full0) / zoom;
            moveTo(fixed - at * shown, shown);
        }

        /** Moves by a fraction of the shown range. */
        void move(float by) {
            moveTo(v0 + by * (v1 - v0), v1 - v0);
        }

        private void moveTo(float start, float shown) {
            float free = full1 - full0 - shown;
            pan = free > 0 ? Math.max(0f, Math.min(1f, (start - full0) / free)) : 0f;
            set(full0, full1);
        }
    }
}
