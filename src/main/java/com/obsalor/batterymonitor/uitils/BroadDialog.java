/*
 * Shows a two-button message dialog built from basenotcanceldialog_layout, sized to fractions of
 * the display. All state is static: the dialog last shown and one click listener shared by every
 * call. Either button dismisses the dialog and then reports to that listener. baseDialog returns
 * the static instance field, which is null until getInstance has run, so chaining
 * setOnClickListener onto its result needs getInstance first.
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
 * 消息弹窗
 */
public class BroadDialog {
    /**
     * Created lazily by getInstance; baseDialog returns this field as it stands.
     */
    private static BroadDialog baseDialog;
    private static AlertDialog dialogInde;
    private static OnClickListener onClickListener;

    public static BroadDialog getInstance() {
        if (baseDialog == null) {
            baseDialog = new BroadDialog();
        }
        return baseDialog;
    }

    public static BroadDialog baseDialog(Context context, String tishi, String content, String cancelText, String okText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.basenotcanceldialog_layout, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();

        TextView tishiTextView = view.findViewById(R.id.tishiTextView);
        // String concatenation turns a null argument into the text "null" instead of throwing; the
        // same holds for the other three labels.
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
            // The identity check stops an older dialog's late dismissal from clearing the state of
            // a newer one that has since replaced it.
            if (dialogInde == d) {
                dialogInde = null;
                onClickListener = null;
            }
        });
        dialogInde.setCanceledOnTouchOutside(true);
        dialogInde.setCancelable(true);
        // Returning true consumes only the search key; back and every other key fall through, so
        // back still cancels the dialog.
        dialogInde.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_SEARCH;
        });
        dialogInde.show();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogInde.getWindow().getAttributes();
        // Size is applied after show(). On a 1920x1080 display this gives a height of 432 (0.225 x
        // 1920) and a width of 810 (0.75 x 1080).
        lp.height = (int) (display.getHeight() * 0.225);
        lp.width = (int) (display.getWidth() * 0.75);
        dialogInde.getWindow().setBackgroundDrawableResource(R.drawable.dialogshape);
        dialogInde.getWindow().setAttributes(lp);

        return baseDialog;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        // This writes the static field, so every dialog uses this listener until the tracked one is
        // dismissed.
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void okClick(View view);

        void canceleClick(View view);
    }
}
