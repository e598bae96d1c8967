/*
 * Restores the string resources behind AppTextView and AppEditText texts and hints from the
 * current resources. remember() runs at inflation and records each resource id with the string
 * shown then; updateViewLanguage() walks the view tree and replaces a text or hint only while it
 * still equals the recorded string, then records the new one.
 */
package com.obsalor.batterymonitor.uitils.morelanguage;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Re-translates the AppTextView and AppEditText texts of a view tree after a language change.
 * A text or hint that code or the user has changed since is left as it is.
 */
public class ViewUtil {
    /**
     * The android attribute namespace, used to read the text and hint attributes from XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public static void updateViewLanguage(View root) {
        // AppEditText does not extend AppTextView, so each needs its own check; the children of
        // matched views are not visited.
        if (root instanceof AppTextView) {
            update((TextView) root, ((AppTextView) root).res, ((AppTextView) root).shown);
        } else if (root instanceof AppEditText) {
            update((TextView) root, ((AppEditText) root).res, ((AppEditText) root).shown);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateViewLanguage(group.getChildAt(i));
            }
        }
    }

    static void remember(TextView view, AttributeSet attrs, int[] res, CharSequence[] shown) {
        // A resource id only for a reference such as text="@string/x"; literal or absent text
        // gives 0, and update() then leaves that slot alone.
        res[0] = attrs.getAttributeResourceValue(ANDROID, "text", 0);
        res[1] = attrs.getAttributeResourceValue(ANDROID, "hint", 0);
        shown[0] = view.getText().toString();
        shown[1] = view.getHint() == null ? null : view.getHint().toString();
    }

    private static void update(TextView view, int[] res, CharSequence[] shown) {
        if (res[0] != 0 && view.getText().toString().equals(shown[0])) {
            shown[0] = view.getResources().getString(res[0]);
            view.setText(shown[0]);
        }
        // A null hint never matches, so it is not restored.
        if (res[1] != 0 && view.getHint() != null && view.getHint().toString().equals(shown[1])) {
            shown[1] = view.getResources().getString(res[1]);
            view.setHint(shown[1]);
        }
    }
}
