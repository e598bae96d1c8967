/*
 * Draws the given drawable resources in order onto the view's surface from a background thread,
 * scaling each frame to the view's size and pausing gapTime ms after each. start() and
 * surfaceCreated() each set one of two flags and call play() only if the other is already set, so
 * playback begins on whichever happens second. The loop ends after the last frame, on stop(), when
 * the surface is destroyed, or on interrupt; it then clears running and the thread reference and
 * calls onAnimStop.
 */
package com.obsalor.batterymonitor.uitils.frameimgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a list of image resources once on a surface, one every gap time. Drawing starts when the
 * surface exists; stop() ends it early.
 */
public class FrameAnimation extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnFrameFinishedListener {
        void onAnimStart();

        void onAnimStop();
    }

    private int[] bitmapResoursID;
    private int gapTime = 100;
    private OnFrameFinishedListener listener;
    /**
     * Written on the calling thread and read by the drawing loop on its own thread; volatile makes
     * a stop() visible to that loop at its next check.
     */
    private volatile boolean running;
    private volatile boolean surfaceReady;
    private Thread thread;

    public FrameAnimation(Context context) {
        this(context, null);
    }

    public FrameAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setBitmapResoursID(int[] bitmapResoursID) {
        this.bitmapResoursID = bitmapResoursID;
    }

    public void setOnFrameFinisedListener(OnFrameFinishedListener listener) {
        this.listener = listener;
    }

    public void setGapTime(int gapTime) {
        this.gapTime = gapTime;
    }

    public void start() {
        running = true;
        if (surfaceReady) {
            play();
        }
    }

    public void stop() {
        running = false;
    }

    private void play() {
        // Keeps a second thread from starting while one plays; a null frame list plays nothing and
        // leaves running set.
        if (thread != null || bitmapResoursID == null) {
            return;
        }
        thread = new Thread(() -> {
            // Both listener callbacks run on the drawing thread, not the main thread.
            if (listener != null) {
                listener.onAnimStart();
            }
            // With 10 frames and gapTime 100 the run takes about 1 s plus decoding time; the flags
            // are checked before each frame.
            for (int i = 0; i < bitmapResoursID.length && running && surfaceReady; i++) {
                drawFrame(bitmapResoursID[i]);
                try {
                    Thread.sleep(gapTime);
                } catch (InterruptedException e) {
                    break;
                }
            }
            running = false;
            // Clearing the reference lets a later start() create a new thread.
            thread = null;
            if (listener != null) {
                listener.onAnimStop();
            }
        });
        thread.start();
    }

    private void drawFrame(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap == null) {
            return;
        }
        // Null when the surface cannot be drawn on; that frame is skipped, but the pause after it
        // still happens.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        // Clears the previous frame so transparent parts of this one do not show it.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        getHolder().unlockCanvasAndPost(canvas);
        // Each frame is decoded anew, so its memory is released right after posting.
        bitmap.recycle();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (running) {
            play();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        running = false;
    }
}
