/*
 * Shows the dialog_battery_tips layout as a titleless dialog in DialogActivityStyle, and tapping
 * its batteryTipsClose view dismisses it; the constructor does all setup, so callers only
 * construct and show.
 */
package com.obsalor.batterymonitor.uitils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.obsalor.batterymonitor.R;

/**
 * V 型号测试仪不支持电池检测时的提示
 */
public class BatteryTipsDialog extends Dialog {

    public BatteryTipsDialog(Context context) {
        super(context, R.style.DialogActivityStyle);
        // Must precede setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_battery_tips);
        findViewById(R.id.batteryTipsClose).setOnClickListener(v -> dismiss());
    }
}
