package com.obsalor.batterymonitor.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;

/**
 * 引导页: shown until the home screen has been opened once (IndexActivity stores "is_launched"
 * in the "PREFERENCES" file); after that it goes straight on to the home screen.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSharedPreferences("PREFERENCES", 0).getBoolean("is_launched", false)) {
            goIndex(null);
            return;
        }
        setContentView(R.layout.activity_guide);
        ViewUtils.bind(this);
    }

    @OnClick(R.id.guideStartText)
    private void goIndex(View view) {
        startActivity(new Intent(this, IndexActivity.class));
        finish();
    }
}
