/*
 * Generic notice dialog. The caller supplies all three texts as intent extras, so one layout
 * serves any message.
 */
package com.obsalor.batterymonitor.uitils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

/**
 * A notice in a dialog window: title, message and OK button from the extras "dialogTtitle",
 * "dialogContent" and "dialogOk". OK closes it.
 */
public class DialogActivity extends Activity {

    @ViewById(R.id.dialogTitleText)
    private AppTextView mDialogTitleText;
    @ViewById(R.id.dialogContentText)
    private AppTextView mDialogContentText;
    @ViewById(R.id.dialogOkText)
    private AppTextView mDialogOkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        ViewUtils.bind(this);
        // Touches outside the window do not close it, so the user has to use the OK button or
        // Back.
        setFinishOnTouchOutside(false);
        // The key is spelled "dialogTtitle". Callers must use exactly that spelling, or no title
        // text arrives.
        mDialogTitleText.setText(getIntent().getStringExtra("dialogTtitle"));
        mDialogContentText.setText(getIntent().getStringExtra("dialogContent"));
        mDialogOkText.setText(getIntent().getStringExtra("dialogOk"));
    }

    @OnClick(R.id.dialogOkText)
    private void onOkClick(View view) {
        finish();
    }
}
