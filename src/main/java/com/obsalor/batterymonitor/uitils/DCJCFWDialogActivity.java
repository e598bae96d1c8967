/*
 * Dialog that offers to rerun the battery test without resetting the tester, or to reset it.
 * Either button does its action and then closes the dialog.
 */
package com.obsalor.batterymonitor.uitils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.start.dianchijiance.DianChiJianCeSelectActivity;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;

/**
 * 已做过电池检测时再次检测：不复位直接重测（DCJCFWTO），或复位测试仪（BLERESETACTION），然后关闭
 */
public class DCJCFWDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dcjcfw_dialog);
        ViewUtils.bind(this);
    }

    @OnClick({R.id.dcjcfwNoReset, R.id.dcjcfwReset})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.dcjcfwNoReset:
                Intent intent = new Intent(this, DianChiJianCeSelectActivity.class);
                // The selection screen is started with the DCJCFWTO action set, and that action is
                // what marks this start.
                intent.setAction(Constans.DCJCFWTO);
                startActivity(intent);
                break;
            case R.id.dcjcfwReset:
                // The reset is only announced by broadcast. A receiver of BLERESETACTION carries
                // it out, and this dialog does not wait for it.
                sendBroadcast(new Intent(Constans.BLERESETACTION));
                break;
        }
        // This runs after either branch, so the dialog closes whichever button was tapped.
        finish();
    }
}
