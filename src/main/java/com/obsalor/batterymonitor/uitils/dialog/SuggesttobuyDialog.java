/*
 * Shows the dialog_suggest_to_buy layout as a titleless dialog in DialogActivityStyle, and tapping
 * its suggestToBuyClose view dismisses it; the constructor does all setup, so callers only
 * construct and show.
 */
package com.obsalor.batterymonitor.uitils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.obsalor.batterymonitor.R;

/**
 * 充电管理只有 C 型号测试仪支持，其它型号建议选购 C 型号
 */
public class SuggesttobuyDialog extends Dialog {

    public SuggesttobuyDialog(Context context) {
        super(context, R.style.DialogActivityStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_suggest_to_buy);
        findViewById(R.id.suggestToBuyClose).setOnClickListener(v -> dismiss());
    }
}
