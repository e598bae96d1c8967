/*
 * Shows a battery voltage test: a sweep animation while waiting, then the voltage, a 0..100%
 * charge level with a water tank, and a rotating needle. setContentView binds the views and sends
 * a start broadcast. initData fills the time wheels, registers the receiver and acts on the launch
 * action, which may start the test, show a history record, or only restore the saved interval.
 * Results arrive as broadcasts; the receiver reads values from the CmdUtils singleton and updates
 * both this activity and its two fragments. The fragments share one container and are swapped by
 * hiding and showing through switchFragment. onDestroy unregisters and broadcasts a stop.
 */
package com.obsalor.batterymonitor.start.dianchidianyajiance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.uitils.DisplayUtils;
import com.obsalor.batterymonitor.uitils.NumUtils;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;
import com.obsalor.batterymonitor.uitils.view.SweepView;
import com.obsalor.batterymonitor.uitils.wheelview.common.WheelData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DCDYJCActivity extends BaseActivity {


    private String historyId;
    private int sweepPercent;
    /**
     * Volts; holds 0.5 only until initUpdateUI overwrites it.
     */
    private float dcdy_val = 0.5f;
    private String dcdy_valCur;
    private ArrayList<WheelData> strListsHour;
    private ArrayList<WheelData> strListsMunite;
    private String ccaPercent;
    private int hour, minute;
    private int second;
    private String timeRep;
    private String action;
    private long aLong;
    private DCDYJCFragment dcdyjcFragment;
    private SSDYFragment ssdyFragment;
    private List<Float> dcdyV250Yuanshi;

    /**
     * HR and ssdyLayout swap the visible fragment. The interval button opens the time picker only
     * when the screen was launched with the test-start action. The left toolbar image closes the
     * screen.
     */
    @OnClick({R.id.HR, R.id.dcdyjcJLPLButton, R.id.ssdyLayout, R.id.toolBarCenterLeftImg})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.HR:
                // switchFragment returns an uncommitted transaction, so each caller must commit
                // it.
                switchFragment(dcdyjcFragment).commit();
                break;
            case R.id.dcdyjcJLPLButton:
                if (action != null && action.equals("DCCSSELECTTODCDYJCACTIVITY")) {
                    startActivityForResult(new Intent(this, SelectTimeDialogActivity.class), Constans.DCDYJCTOSELECTTIMEREQUESTCODE);
                }
                break;
            case R.id.ssdyLayout:
                switchFragment(ssdyFragment).commit();
                break;
            case R.id.toolBarCenterLeftImg:
                finish();
                break;
            default:
        }

    }

    private void initStartDCDYJCPL() {
        Intent intent = new Intent("STARTSETDCJCPLACTION");
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; data is then read without a null check, so the picker must return
        // an Intent.
        if (requestCode == Constans.DCDYJCTOSELECTTIMEREQUESTCODE && resultCode == Constans.SELECTTIMETODCDYJCRESULTCODE) {
            timeRep = data.getStringExtra("timeRep");
            String hour = data.getStringExtra("hourNum");
            String munite = data.getStringExtra("muniteNum");
            // The picker's hour and minute strings are joined directly with no separator.
            mDcdyjcJLPLText.setText(hour + munite);
            mDcdyjcJLPLTextRep.setText(timeRep);
            // The raw value is saved under "TEMPTIME" so later launches can restore it; the null
            // fallback to "1" only affects the parse below.
            PreferenceUtils.setString(this, "TEMPTIME", timeRep);
            if (timeRep == null) {
                timeRep = "1";
            }
            // parseInt throws NumberFormatException if the picker returned non-numeric text.
            CmdUtils.getInstance().dcdyselectTime = Integer.parseInt(timeRep);
            initStartDCDYJCPL();
        }
    }

    @Override
    protected void initData() {
        initSetTimeData();
        initRegisterBroadCast();
        initGetIntent();
    }

    private void initSetTimeData() {
        strListsHour = new ArrayList<>();
        strListsMunite = new ArrayList<>();
        // Hours run 0..48 inclusive (49 entries) and minutes 0..59 (60 entries); each WheelData
        // pairs the index with its text.
        for (int i = 0; i <= 48; i++) {
            WheelData wheelData = new WheelData(i, i + "");
            strListsHour.add(wheelData);
        }
        for (int i = 0; i <= 59; i++) {
            WheelData wheelData = new WheelData(i, i + "");
            strListsMunite.add(wheelData);
        }
    }

    private void initGetIntent() {
        Intent data = getIntent();
        action = data.getAction();
        // A missing or empty action skips everything, so the interval text stays unset.
        if (action != null && !action.isEmpty()) {
            if (action.equals("DCCSSELECTTODCDYJCACTIVITY")) {
                Log.e("DCJCResultActivity", "DCCSSELECTTOQDXTCSACTIVITY=");
                timeRep = PreferenceUtils.getString(this, "TEMPTIME");
                mDcdyjcJLPLTextRep.setText(timeRep);
                initStartDCDYJC();
            } else if (action.equals("HISTORYTOACTION")) {
                // History mode shows the result panel at once and only records historyId; no test
                // broadcast is sent.
                mDcdyjcWholeContentLinear.setVisibility(View.VISIBLE);
                mSweepAnimLinear.setVisibility(View.GONE);
                historyId = data.getStringExtra("historyId");
                Log.e("historyId", "id1=" + historyId);


            } else {
                timeRep = PreferenceUtils.getString(this, "TEMPTIME");
                mDcdyjcJLPLTextRep.setText(timeRep);
            }
        }
    }

    /**
     * Interprets the string as minutes: "45" gives 45 plus the minute label, and "1440" gives 24
     * hours and 0 minutes; null counts as "0".
     */
    private void setTimeRep(String timeRep) {
        if (timeRep == null) {
            timeRep = "0";
        }
        int minutes = Integer.parseInt(timeRep);
        String text = "";

        if (minutes < 60) {
            text = minutes + getString(R.string.minute);
        } else if (minutes >= 60) {
            text = minutes / 60 + getString(R.string.hour) + minutes % 60 + getString(R.string.minute);
        }

        mDcdyjcJLPLText.setText(text);
    }

    public void startWeepAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.sweepviewanim);
        mSweepView.startAnimation(anim);
    }

    /**
     * The sweep animation starts before the broadcast, so the wait is visible right away.
     */
    private void initStartDCDYJC() {
        startWeepAnim();
        Intent intent = new Intent("DCDYJCSTARTACTION");
        sendBroadcast(intent);
    }

    private void initRegisterBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DCDYCS255CSFINISHACTION");
        filter.addAction("BLEDISCONNECTACTION");
        filter.addAction("DQDCDYCS255CSFINISHACTION");
        // These three actions are the only ones the receiver's switch handles.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.dianChiDianYaJianCe));
    }

    @Override
    protected void initView() {
        dcdyjcFragment = new DCDYJCFragment(this);
        ssdyFragment = new SSDYFragment(this);
        // Both fragments are added in turn: after the second call ssdyFragment is current and
        // visible and dcdyjcFragment is hidden, because an unadded target hides the current
        // fragment before being added.
        switchFragment(dcdyjcFragment).commit();
        switchFragment(ssdyFragment).commit();

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dcdyjc);
        // Binding must follow setContentView so the annotated fields find their views; every later
        // method that touches those fields relies on this.
        ViewUtils.bind(this);
        // Subscribes onStringEvent for language changes; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // Starts in waiting mode: the result panel is hidden and the sweep animation panel is
        // shown.
        mDcdyjcWholeContentLinear.setVisibility(View.GONE);
        mSweepAnimLinear.setVisibility(View.VISIBLE);
        sendBroadcast(new Intent("DQDCDYJCSTARTACTION"));
    }


    @ViewById(R.id.dcdyjcDCDYText)
    private AppTextView mDcdyjcDCDYText;
    @ViewById(R.id.dcdyjcDCRLPercentText)
    private AppTextView mDcdyjcDCRLPercentText;
    @ViewById(R.id.dcdyjcDCDYQuanText)
    private AppTextView mDcdyjcDCDYQuanText;
    @ViewById(R.id.dcdyjcDCRLPercentWaterTank)
    private WaterTank mDcdyjcDCRLPercentWaterTank;

    @ViewById(R.id.dcdyjcWholeContentLinear)
    public LinearLayout mDcdyjcWholeContentLinear;
    @ViewById(R.id.sweepAnimLinear)
    public LinearLayout mSweepAnimLinear;
    @ViewById(R.id.dcjczhizhenRel)
    private RelativeLayout mDcjczhizhenRel;


    @ViewById(R.id.dcdyjcJLPLText)
    private AppTextView mDcdyjcJLPLText;
    @ViewById(R.id.dcdyjcJLPLTextRep)
    private AppTextView mDcdyjcJLPLTextRep;

    @ViewById(R.id.sweepView)
    private SweepView mSweepView;

    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only delivers the three registered actions, so the action string here is
            // never null.
            switch (intent.getAction()) {
                case "DCDYCS255CSFINISHACTION":
                    // The last stored-log pages may still be arriving: the result is drawn two
                    // seconds later, without holding up the main thread.
                    mDcdyjcDCDYText.postDelayed(() -> {
                        // The activity's own views are updated first, then the same two steps run
                        // on the measurement fragment.
                        initUpdateUI();
                        initUpdate255UI();
                        dcdyjcFragment.initUpdateUI();
                        dcdyjcFragment.initUpdate255UI();
                    }, 2000);
                    break;
                case "BLEDISCONNECTACTION":
                    finish();
                    break;
                case "DQDCDYCS255CSFINISHACTION":
                    // Live reading from the singleton, divided by 1000 before display in
                    // initAddSSDY.
                    float dcdy_dangqian_val = CmdUtils.getInstance().dcdy_dangqian_val;
                    initAddSSDY(dcdy_dangqian_val);
                    ssdyFragment.initAddSSDY(dcdy_dangqian_val);

                    break;
                default:
            }
        }
    };
    /**
     * An empty list only raises a toast; the list is still stored.
     */
    private void initUpdate255UI() {
        List<Float> dcdyV = CmdUtils.getInstance().dcdyV;
        Log.e("DCDYJC", "initSetCharDatadcdyV0=" + dcdyV.toString());
        if(dcdyV.size() == 0){
            Toast.makeText(this,getString(R.string.dcdynodata),Toast.LENGTH_SHORT).show();
        }
        // Plain assignment, so the field refers to the same list object held by CmdUtils.
        dcdyV250Yuanshi = dcdyV;
        Log.e("DCDYJC","dcdyV="+dcdyV.toString()+",v="+dcdy_valCur+",timeRep="+timeRep+",percent="+sweepPercent);
    }

    private BleService bleService = new BleService();

    private void initUpdateUI() {

        // The stored reading is divided by 1000; if the result is 7 or less (for example 0), the
        // live reading is used instead, so 12450 gives 12.45.
        dcdy_val = CmdUtils.getInstance().dcdy_val/1000f;
        if(dcdy_val<=7){
            dcdy_val = CmdUtils.getInstance().dcdy_dangqian_val/1000f;
        }
        // A rest setting of 0 is shown as 1440 minutes, meaning 24 hours.
        timeRep = CmdUtils.getInstance().config.rest + "";
        if(timeRep.equals("0"))
            timeRep = "1440";
        mDcdyjcJLPLTextRep.setText(timeRep);
        setTimeRep(timeRep);
        dcdy_valCur = NumUtils.getDecimalFormat().format(dcdy_val);
        mDcdyjcDCDYQuanText.setText(dcdy_valCur);
        mDcdyjcDCDYText.setText(dcdy_valCur + "V");
        // Maps 12.00 V to 0% and 12.60 V to 100%: 12.45 V gives (0.45/0.6)*100 = 75%. Readings
        // below 12 V go negative and are clamped to 0 below.
        ccaPercent = NumUtils.getIntNumPoint((float) ((dcdy_val - 12.00) / 0.6 * 100));
        Log.e("DCDYJC", "timeRep=" + timeRep + "v=" + dcdy_val + ",ccaPercent=" + ccaPercent+",(float) ((dcdy_val - 12.00)  / 0.6* 100)="+(float) ((dcdy_val - 12.00)  / 0.6* 100));
        // parseInt needs an integer string, so null, "NaN" and a zero voltage all fall back to
        // "0".
        if (ccaPercent == null || ccaPercent.equals("NaN") || dcdy_val==0) {
            ccaPercent = "0";
        }
        int ccaPercentint = Integer.parseInt(ccaPercent);
        if (ccaPercentint > 100) {
            ccaPercentint = 100;
        }
        if (ccaPercentint < 0) {
            ccaPercentint = 0;
        }
        mDcdyjcDCRLPercentText.setText(ccaPercentint + "%");
        // The tank takes a fraction, so 75% becomes 0.75.
        mDcdyjcDCRLPercentWaterTank.setWaterHeightAnim(ccaPercentint / 100f);


        // Voltage bands set the needle sweep in degrees: 12.0 or below gives 15, up to 12.3 gives
        // 55, up to 12.5 gives 120, and 12.5 or more gives 210; 0 or negative leaves 0. For
        // example 12.45 V gives 120.
        sweepPercent = 0;
        if (0 < dcdy_val && dcdy_val <= 12) {
            sweepPercent = 15;
        } else if (12 < dcdy_val && dcdy_val < 12.3) {
            sweepPercent = 55;
        } else if (12.3 <= dcdy_val && dcdy_val < 12.5) {
            sweepPercent = 120;
        } else if (12.5 <= dcdy_val) {
            sweepPercent = 210;
        }

        initDCJCZhiZhen(sweepPercent);
    }

    /**
     * Live readings only refresh the voltage texts; the percentage, tank and needle keep the last
     * full result. The local variable shadows the field, so dcdy_valCur is not changed.
     */
    private void initAddSSDY(float dcdy_dangqian_val) {
        String dcdy_valCur = NumUtils.getDecimalFormat().format(dcdy_dangqian_val/1000f);
        mDcdyjcDCDYQuanText.setText(dcdy_valCur);
        mDcdyjcDCDYText.setText(dcdy_valCur + "V");
    }

    private void initDCJCZhiZhen(int sweepPercent) {
        // The needle turns from 150 to 150+sweepPercent degrees around a pivot 50dp from the
        // view's top-left, so a sweep of 120 ends at 270.
        RotateAnimation rotateAnimation = new RotateAnimation(150f, 150 + sweepPercent, DisplayUtils.dip2px(DCDYJCActivity.this, 50), DisplayUtils.dip2px(DCDYJCActivity.this, 50));
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        // fillAfter keeps the needle at its final angle after the 2-second animation.
        rotateAnimation.setFillAfter(true);
        mDcjczhizhenRel.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }


    /**
     * An unadded target hides the current fragment, if any, then is added with its class name as
     * tag; an added target is shown and the current one hidden. currentFragment is updated before
     * the caller commits.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.FrameLayout, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;

    }

    /**
     * Starts as a placeholder that is never added, so the first switchFragment call has a non-null
     * fragment to hide.
     */
    private Fragment currentFragment = new Fragment();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent classevent) {
        Log.d("test", "LangeChangeActivity got message:" + classevent);

        // Re-applies the current language to every view under the content root.
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));

    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.selectTimeOk) {
                // The minute count comes from the default tag and the display text from the tag
                // stored under key -1; the steps that follow are the same as in onActivityResult.
                timeRep = (String) v.getTag();
                String houMuniteNum = (String) v.getTag(-1);
                Log.e("DCDYJC", "timeRep=" + timeRep + ",houmunitenum=" + houMuniteNum);
                mDcdyjcJLPLText.setText(houMuniteNum);
                mDcdyjcJLPLTextRep.setText(timeRep);
                PreferenceUtils.setString(DCDYJCActivity.this, "TEMPTIME", timeRep);
                if (timeRep == null) {
                    timeRep = "1";
                }
                CmdUtils.getInstance().dcdyselectTime = Integer.parseInt(timeRep);
                initStartDCDYJCPL();

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and receiver registrations made during setup, then broadcasts a
        // request to stop the live voltage test.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        sendBroadcast(new Intent("SSDYTESTSTOPACTION"));
    }
}
