package com.obsalor.batterymonitor.uitils.morelanguage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that keeps the string resources of its XML text and hint, so that
 * ViewUtil.updateViewLanguage can show them again in a new language.
 */
public class AppTextView extends TextView {
    final int[] res = new int[2];
    final CharSequence[] shown = new CharSequence[2];

    public AppTextView(Context context) {
        super(context);
    }

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtil.remember(this, attrs, res, shown);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtil.remember(this, attrs, res, shown);
    }
}
