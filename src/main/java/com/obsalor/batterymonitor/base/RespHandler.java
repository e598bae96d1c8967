/*
 * Shows a non-cancelable result dialog from the progressdialog_layout layout and closes it again.
 * showResult puts a GIF resource in the dialog's GifImageView. showResult2 instead runs the
 * layout's FrameAnimation over the given frame ids. Both store the new dialog in one field, so
 * each show replaces the dialog that the dismiss methods will close.
 */
package com.obsalor.batterymonitor.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.uitils.frameimgview.FrameAnimation;

import pl.droidsonroids.gif.GifImageView;

public class RespHandler  {
    protected ImageButton right_button;
    private Context mContext;
    protected Toast mToast;
    /**
     * Overwritten on every show, so the dismiss methods close only the newest dialog. An earlier
     * one still open stays on screen.
     */
    private AlertDialog dialogInde;
    private FrameAnimation progressImg;
    public RespHandler(Context context){
        this.mContext=context;
    }

    /**
     * The dialog cannot be closed by a touch outside it. The returned FrameAnimation is never
     * started here.
     */
    protected  FrameAnimation showResult(int resid) {
        AlertDialog.Builder builderInde;
        builderInde = new AlertDialog.Builder(mContext,R.style.DialogActivityStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.progressdialog_layout, null);
        builderInde.setView(view);
        GifImageView gifImageView= view.findViewById(R.id.gifImageView);
        gifImageView.setImageResource(resid);
        dialogInde = builderInde.create();
        dialogInde.setCanceledOnTouchOutside(false);
        dialogInde.show();
        progressImg = view.findViewById(R.id.progressImg);
       return progressImg;
    }
    /**
     * setZOrderMediaOverlay and a translucent surface format let the animation's surface draw over
     * the dialog window. The animation starts before the dialog is created and shown, with frames
     * 50 ms apart.
     */
    protected  FrameAnimation showResult2(int[] bitmapResoursID) {
        AlertDialog.Builder builderInde;
        builderInde = new AlertDialog.Builder(mContext,R.style.DialogActivityStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.progressdialog_layout, null);
        builderInde.setView(view);
         progressImg = view.findViewById(R.id.progressImg);
        progressImg.setZOrderMediaOverlay(true);
        progressImg.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        progressImg.setBitmapResoursID(bitmapResoursID);
        progressImg.setOnFrameFinisedListener(new FrameAnimation.OnFrameFinishedListener() {
            @Override
            public void onAnimStop() {
                Log.e("FrameAnimation", "stop0");
            }

            @Override
            public void onAnimStart() {
                Log.e("FrameAnimation", "start0");
                Log.e("initAnimation",Runtime.getRuntime().totalMemory() /1024 + "k");
            }
        });
        progressImg.setGapTime(50);//设置帧动画间隔时间
        progressImg.start();
        dialogInde = builderInde.create();
        dialogInde.setCanceledOnTouchOutside(false);
        dialogInde.show();
        return progressImg;
    }
    /**
     * Only closes the dialog. A running frame animation is not stopped.
     */
    public void dismissResult() {
        Log.e("show","show1");
        if (dialogInde != null) {
            dialogInde.dismiss();
        }
    }
    public void dismissResult2() {
        Log.e("show","show1");
        // Closes only after showResult or showResult2 has set progressImg.
        if ((dialogInde != null)&&(progressImg!=null)) {
            dialogInde.dismiss();
            progressImg.stop();
        }
    }

}
