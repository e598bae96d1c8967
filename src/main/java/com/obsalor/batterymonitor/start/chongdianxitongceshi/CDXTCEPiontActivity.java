/*
 * Runs the waiting stage of a charging-system test. Setup starts the test through a BleService
 * instance, registers a receiver and broadcasts CDXTCSSTARTACTION while a sweep animation plays. A
 * QDXTCSSTARTKZACTION broadcast swaps the animation panel for the prompt panel. That panel's next
 * text opens ChongDianXTCSActivity with the action that makes that screen animate, then closes
 * this one. A BLEDISCONNECTACTION broadcast closes the screen, and onDestroy undoes the EventBus
 * and receiver registrations made in setContentView and initData.
 */
package com.obsalor.batterymonitor.start.chongdianxitongceshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;
import com.obsalor.batterymonitor.uitils.view.CirCleView;
import com.obsalor.batterymonitor.uitils.view.SweepView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CDXTCEPiontActivity extends BaseActivity {

    /**
     * Handles the two ids in the annotation: the toolbar back image closes the screen and the next
     * text moves on to the results screen.
     */
    @OnClick({R.id.toolBarCenterLeftImg, R.id.cdnextText})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.toolBarCenterLeftImg:
                finish();
                break;
            case R.id.cdnextText:
                //跳转到详情界面
                initCdxtNext();
                break;
        }
    }

    private void initCdxtNext() {
        Intent intent=new Intent(this,ChongDianXTCSActivity.class);
        // ChongDianXTCSActivity.initGetIntent checks for this exact action to start its sweep
        // animation and wait for the finish broadcast.
        intent.setAction("DCCSSELECTTOCDXTACTIVITY");
        startActivity(intent);
        // Finishing here takes this step off the back stack, so leaving the results screen does
        // not return to the prompt.
        finish();
    }


    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBar)
    private Toolbar mToolBar;
    @ViewById(R.id.toolBarCenterRightImg0)
    private ImageView mToolBarCenterRightImg0;
    @ViewById(R.id.toolBarCenterRightAppTextView)
    private AppTextView mToolBarCenterRightAppTextView;
    @ViewById(R.id.toolBarCenterRightImg1)
    private ImageView mToolBarCenterRightImg1;
    @ViewById(R.id.toolBarLinear)
    private LinearLayout mToolBarLinear;
    @ViewById(R.id.sweepView)
    private SweepView mSweepView;

    @ViewById(R.id.sweepAnimLinear)
    private LinearLayout mSweepAnimLinear;
    @ViewById(R.id.cdxtcsPointLinear)
    private LinearLayout mCdxtcsPointLinear;
    @ViewById(R.id.cirCleView)
    private CirCleView mCirCleView;
    @ViewById(R.id.cdnextText)
    private AppTextView mCdnextText;
    /**
     * Created directly with new; the only call made on it here is startTZCDTest in initData.
     */
    private BleService bleService = new BleService();


    @Override
    protected void initData() {

        //启动测试
        bleService.startTZCDTest();



        // The receiver is registered before CDXTCSSTARTACTION goes out, so a QDXTCSSTARTKZACTION
        // sent in reaction to it is not missed.
        initRegisterBroadCast();
        //发送广播
        iniSendCDBroadCast();

    }

    private void initRegisterBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("QDXTCSSTARTKZACTION");
        intentFilter.addAction("BLEDISCONNECTACTION");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * No dialog is shown: this reverses the visibility set in startWeepAnim, hiding the animation
     * panel and showing the prompt panel that holds the next text.
     */
    private void initShowTARTKZDialog() {
        mSweepAnimLinear.setVisibility(View.GONE);
        mCdxtcsPointLinear.setVisibility(View.VISIBLE);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these two actions, so getAction is never null here and the
            // string switch does not throw.
            switch (intent.getAction()) {

                case "QDXTCSSTARTKZACTION":
                    //点亮
                    initShowTARTKZDialog();
                    break;
                case "BLEDISCONNECTACTION":
                    finish();
                    break;

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册eventbus
        EventBus.getDefault().unregister(this);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on initData having run.
        unregisterReceiver(receiver);
    }

    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.chongDianXiTongCeShi));
    }


    @Override
    protected void initView() {
        //执行动画
        startWeepAnim();

    }

    //开启扇形图动画
    public void startWeepAnim() {
        //1.扇形的启动结束角度启动
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.sweepviewanim);
        mSweepView.startAnimation(animation);

        // Starts in the waiting state; only a QDXTCSSTARTKZACTION broadcast flips these two
        // panels.
        mSweepAnimLinear.setVisibility(View.VISIBLE);
        mCdxtcsPointLinear.setVisibility(View.GONE);
    }

    private void iniSendCDBroadCast() {
        sendBroadcast(new Intent("CDXTCSSTARTACTION"));
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_cdxtcepiont);

        // Fills the @ViewById fields that the title, view and receiver code use, so it has to run
        // before them.
        ViewUtils.bind(this);
        //注册eventbus
        EventBus.getDefault().register(this);
    }

    //切换语言后刷新界面文字
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        Log.d("test", "LangeChangeActivity got message:" + event);
        // Re-applies the current language to every view under the content root, on the main thread
        // as the subscription mode requires.
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }


}
