package com.obsalor.batterymonitor.uitils.morelanguage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that keeps the string resources of its XML text and hint, so that
 * ViewUtil.updateViewLanguage can show them again in a new language. Typed text stays.
 */
public class AppEditText extends EditText {
    final int[] res = new int[2];
    final CharSequence[] shown = new CharSequence[2];

    public AppEditText(Context context) {
        super(context);
    }

    public AppEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtil.remember(this, attrs, res, shown);
    }

    public AppEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtil.remember(this, attrs, res, shown);
    }
}
