/*
 * Shows a fixed notice in a dialog-style activity. Its only button closes it and returns to the
 * screen beneath.
 */
package com.obsalor.batterymonitor.uitils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;

/**
 * 电池检测选择提示：进入选择界面时显示，用户点确定关闭
 */
public class DCJCXZDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dcjcxz_dialog);
        ViewUtils.bind(this);
    }

    @OnClick({R.id.dcjcxzOk})
    private void click(View view) {
        // No result is set, so a caller waiting for one gets RESULT_CANCELED.
        finish();
    }
}
