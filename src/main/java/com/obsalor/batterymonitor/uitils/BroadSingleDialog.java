/*
 * Shows a common dialog with a title, a message and two buttons, inflated from
 * basesingledialog_layout and sized to fractions of the display. The shown dialog and one click
 * listener are held in static fields shared by all calls. Either button dismisses before calling
 * the listener, and dissmissDialog closes the tracked dialog from outside. baseDialog returns the
 * static instance, which stays null unless getInstance has been called.
 */
package com.obsalor.batterymonitor.uitils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;

/**
 * 公共弹窗
 */
public class BroadSingleDialog {
    /**
     * Created lazily by getInstance and returned unchanged by baseDialog, so it is null before the
     * first getInstance call.
     */
    private static BroadSingleDialog baseDialog;
    private static AlertDialog dialogInde;
    private static OnClickListener onClickListener;

    public static BroadSingleDialog getInstance() {
        if (baseDialog == null) {
            baseDialog = new BroadSingleDialog();
        }
        return baseDialog;
    }

    public static BroadSingleDialog baseDialog(Context context, String tishi, String content, String cancelText, String okText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.basesingledialog_layout, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();

        TextView tishiTextView = view.findViewById(R.id.tishiTextView);
        // Concatenating with "" shows a null argument as "null" rather than failing; the other
        // labels behave the same way.
        tishiTextView.setText("" + tishi);

        TextView contentText = view.findViewById(R.id.baseContentText);
        contentText.setText("" + content);

        TextView cancel = view.findViewById(R.id.btnCacelbase);
        cancel.setText("" + cancelText);
        cancel.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (onClickListener != null) {
                onClickListener.canceleClick(v);
            }
        });

        TextView ok = view.findViewById(R.id.btnOKbase);
        ok.setText("" + okText);
        ok.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (onClickListener != null) {
                onClickListener.okClick(v);
            }
        });

        dialogInde = alertDialog;
        // The static references are dropped once the dialog on screen is dismissed, so they do not
        // keep its activity alive.
        dialogInde.setOnDismissListener(d -> {
            // Only the dialog still tracked clears the shared fields, so dismissing a replaced one
            // leaves the newer dialog's listener in place.
            if (dialogInde == d) {
                dialogInde = null;
                onClickListener = null;
            }
        });
        dialogInde.setCanceledOnTouchOutside(true);
        dialogInde.setCancelable(true);
        // Only the search key is swallowed; back goes through default handling and cancels the
        // dialog.
        dialogInde.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_SEARCH;
        });
        dialogInde.show();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogInde.getWindow().getAttributes();
        // Example: on a 1920x1080 display, the height becomes 412 (412.8 truncated) and the width
        // 810.
        lp.height = (int) (display.getHeight() * 0.215);
        lp.width = (int) (display.getWidth() * 0.75);
        dialogInde.getWindow().setBackgroundDrawableResource(R.drawable.dialogshape);
        dialogInde.getWindow().setAttributes(lp);

        return baseDialog;
    }

    /**
     * This does nothing when no dialog is tracked or it is already hidden; after a dismissal the
     * listener clears the field, so a second call is a no-op.
     */
    public void dissmissDialog() {
        if (dialogInde != null) {
            if (dialogInde.isShowing()) {
                dialogInde.dismiss();
            }
        }
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        // This assigns the static listener, so it affects every dialog until the tracked one is
        // dismissed.
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void okClick(View view);

        void canceleClick(View view);
    }

}
