/*
 * Lets the user pick a duration as an hour count and a minute count on two number pickers, then
 * hands it back to the caller as an activity result. The pickers' change callbacks keep the chosen
 * contents in two string fields. The OK button reads those fields, rejects the all-zero choice
 * with a toast, and otherwise finishes with an intent carrying the total in minutes plus two
 * labelled strings. While it exists, the activity is registered on the default EventBus, so
 * language-change events re-translate its views.
 */
package com.obsalor.batterymonitor.start.dianchidianyajiance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.uitils.NumberPickerView;
import com.obsalor.batterymonitor.uitils.NumberPickerView2;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTimeDialogActivity extends Activity implements NumberPickerView.OnValueChangeListener, NumberPickerView2.OnValueChangeListener {


    /**
     * Both start as "0", so pressing OK without touching either picker fails the all-zero check in
     * click and shows the toast.
     */
    private String hourNum = "0";
    private String muniteNum = "0";
    @ViewById(R.id.selectTimeCancel)
    private LinearLayout mSelectTimeCancel;
    @ViewById(R.id.selectTimeOk)
    private LinearLayout mSelectTimeOk;
    @ViewById(R.id.picker_hour)
    private NumberPickerView mPickerHour;
    @ViewById(R.id.picker_minute)
    private NumberPickerView2 mPickerMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time_dialog);
        //IOC容器启动
        ViewUtils.bind(this);
        // Paired with unregister in onDestroy; without it the bus would keep holding the finished
        // activity and keep delivering events to it.
        EventBus.getDefault().register(this);

        mPickerHour.setOnValueChangedListener(this);
        mPickerMinute.setOnValueChangedListener(this);
        initSetData();

    }
    //接收来自eventbus的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        Log.d("test", "LangeChangeActivity got message:" + event);
        // ThreadMode.MAIN makes this run on the main thread, which it needs because it walks and
        // changes the view tree under the content root.
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initSetData() {
        // The hour picker spans 0..48 and the minute picker 0..50, both starting at 0.
        setData(mPickerHour, 0, 48, 0);
        setData2(mPickerMinute, 0, 50, 0);
    }

    /**
     * 设置数据
     */
    private void setData(NumberPickerView picker, int startValue, int endValue, int defValue) {
        picker.setMinValue(startValue);
        picker.setMaxValue(endValue);
        picker.setValue(defValue);
    }

    private void setData2(NumberPickerView2 picker, int startValue, int endValue, int defValue) {
        picker.setMinValue(startValue);
        picker.setMaxValue(endValue);
        picker.setValue(defValue);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Which field is written depends only on the calling thread, not on which picker fired: on
        // the main looper the picker's content goes to hourNum, on any other thread to muniteNum.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hourNum = picker.getContentByCurrValue() + "";
        } else {
            muniteNum = picker.getContentByCurrValue() + "";
        }
        Log.e("onValueChangeTime", "oldVal=" + oldVal + ",newVal=" + newVal + "---getContentByCurrValue-->" + picker.getContentByCurrValue() + "\nhourNum=" + hourNum + "\nmuniteNum=" + muniteNum);
    }

    @Override
    public void onValueChange(NumberPickerView2 picker, int oldVal, int newVal) {
        // Same thread-based choice as the NumberPickerView callback above.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hourNum = picker.getContentByCurrValue() + "";
        } else {
            muniteNum = picker.getContentByCurrValue() + "";
        }
        Log.e("onValueChangeTime", "oldVal=" + oldVal + ",newVal=" + newVal + "---getContentByCurrValue-->" + picker.getContentByCurrValue() + "\nhourNum=" + hourNum + "\nmuniteNum=" + muniteNum);

    }

    @OnClick({R.id.selectTimeCancel, R.id.selectTimeOk})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.selectTimeCancel:
                finish();
                break;
            case R.id.selectTimeOk:
                Log.e("onValueChangeTime", "hourNum=" + hourNum + ",muniteNum=" + muniteNum);
                // Compares after trim against the default "0" strings; any other pair counts as a
                // usable duration.
                if (hourNum.trim().equals("0") && muniteNum.trim().equals("0")) {
                    Toast.makeText(this, getString(R.string.notsame0), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(this, DCDYJCActivity.class);
                    // timeRep is the total in minutes, for example hourNum "2" and muniteNum "30"
                    // give 2*60+30 = "150"; parseInt needs both fields to hold plain integers.
                    intent.putExtra("timeRep", (Integer.parseInt(hourNum) * 60 + Integer.parseInt(muniteNum)) + "");
                    intent.putExtra("hourNum", hourNum + getString(R.string.hour));
                    intent.putExtra("muniteNum", muniteNum + getString(R.string.minute));
                    // setResult only hands the intent back to the activity that started this one
                    // for a result; the DCDYJCActivity class named in the intent is not launched
                    // by it.
                    setResult(Constans.SELECTTIMETODCDYJCRESULTCODE, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * True when at least one of the two fields differs from "0" after trim, which is the opposite
     * of the rejection test in click.
     */
    public boolean isValidate() {
        return !muniteNum.trim().equals("0") || !hourNum.trim().equals("0");
    }
}
