package com.obsalor.batterymonitor.uitils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;

/**
 * Dialog built from a layout: the Builder sets the layout, the window size and the click
 * listeners of views in it, and show() creates and shows the dialog.
 */
public class BaseDialog extends Dialog {

    private BaseDialog(Context context) {
        super(context);
    }

    /**
     * The view with this id in the dialog's layout, or null.
     */
    public View getView(int viewId) {
        return findViewById(viewId);
    }

    public static class Builder {
        private Context mContext;
        private int mLayoutId;
        private int mWidth;
        private int mHeight;
        private SparseArray<View.OnClickListener> mListeners = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            mListeners.put(viewId, listener);
            return this;
        }

        public BaseDialog show() {
            BaseDialog dialog = new BaseDialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(mLayoutId);
            for (int i = 0; i < mListeners.size(); i++) {
                dialog.findViewById(mListeners.keyAt(i)).setOnClickListener(mListeners.valueAt(i));
            }
            dialog.show();
            dialog.getWindow().setLayout(mWidth, mHeight);
            return dialog;
        }
    }
}
