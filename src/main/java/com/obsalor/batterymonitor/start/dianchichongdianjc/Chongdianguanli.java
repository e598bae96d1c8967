/*
 * Runs a battery charging screen driven by BLE broadcasts. It opens on a wait panel. When the
 * service reports that readings are ready, the main panel appears and a background thread starts.
 * Every 500 ms that thread turns the latest charge current into a remaining time through
 * ChongDianShiJian and posts to a main-thread handler, which maps the time to a percent and
 * redraws eight bars, blinking GIFs and labels. A switch sends start or end commands through
 * BleService and sets isCharging, which controls whether the loop posts. A settings dialog saves
 * the battery type and current choice to SharedPreferences.
 */
package com.obsalor.batterymonitor.start.dianchichongdianjc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.uitils.ChongDianShiJian;
import com.obsalor.batterymonitor.uitils.NumUtils;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.SharedPreferencesUtils;
import com.obsalor.batterymonitor.uitils.dialog.BaseDialog;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;
import com.obsalor.batterymonitor.uitils.time.TimeUtil;
import com.obsalor.batterymonitor.uitils.view.SweepView;
import com.obsalor.batterymonitor.uitils.wheelview.common.WheelData;
import com.suke.widget.SwitchButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Field views are filled by ViewUtils.bind in setContentView, so every method that touches them
 * must run after that call.
 */
public class Chongdianguanli extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mtoolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterRightImg1)
    private ImageView mtoolBarCenterRightImg1;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.voltview)
    private VoltView voltView;
    @ViewById(R.id.powercharging1)
    private ImageView mpowercharging1;
    @ViewById(R.id.powercharging2)
    private ImageView mpowercharging2;
    @ViewById(R.id.powercharging3)
    private ImageView mpowercharging3;
    @ViewById(R.id.powercharging4)
    private ImageView mpowercharging4;
    @ViewById(R.id.powercharging5)
    private ImageView mpowercharging5;
    @ViewById(R.id.powercharging6)
    private ImageView mpowercharging6;
    @ViewById(R.id.powercharging7)
    private ImageView mpowercharging7;
    @ViewById(R.id.powercharging8)
    private ImageView mpowercharging8;
    @ViewById(R.id.timetask)
    private TextView mtimetask;
    @ViewById(R.id.CHARGE_CURRENT)
    private TextView mchargecurrent;
    @ViewById(R.id.CHARGE_VOLTAGE)
    private TextView mchargevoltage;
    @ViewById(R.id.BATTRTY_TYPE)
    private TextView mbattrtytype;
    @ViewById(R.id.dianliangbaifengbi)
    private TextView mPercent;
    @ViewById(R.id.textviewone)
    private TextView mtextviewone;
    @ViewById(R.id.textviewtwo)
    private TextView mtextviewtwo;
    @ViewById(R.id.textviewthree)
    private TextView mtextviewthree;
    @ViewById(R.id.textviewfour)
    private TextView mtextviewfour;
    @ViewById(R.id.textviewfive)
    private TextView mtextviewfive;
    @ViewById(R.id.textviewsex)
    private TextView mtextviewsex;
    @ViewById(R.id.textviewseven)
    private TextView mtextviewseven;
    @ViewById(R.id.textvieweight)
    private TextView mtextvieweight;
    @ViewById(R.id.twinkle1)
    private GifImageView twinkle1;
    @ViewById(R.id.twinkle2)
    private GifImageView twinkle2;
    @ViewById(R.id.twinkle3)
    private GifImageView twinkle3;
    @ViewById(R.id.twinkle4)
    private GifImageView twinkle4;
    @ViewById(R.id.twinkle5)
    private GifImageView twinkle5;
    @ViewById(R.id.twinkle6)
    private GifImageView twinkle6;

    @ViewById(R.id.twinkle7)
    private GifImageView twinkle7;

    @ViewById(R.id.twinkle8)
    private GifImageView twinkle8;
    @ViewById(R.id.dianChiCDJCmain)
    private LinearLayout mdianChiCDJCmain;
    @ViewById(R.id.dianChiCDJCwait)
    private LinearLayout mdianChiCDJCwait;
    @ViewById(R.id.sweepView)
    private SweepView mSweepView;
    /**
     * Carries the same id as mchargevoltage, so both fields refer to the one voltage label that
     * initAddSSDY writes.
     */
    @ViewById(R.id.CHARGE_VOLTAGE)
    private TextView mdcdy_val;
    @ViewById(R.id.st_switchs)
    private SwitchButton sch;
    /**
     * The loop thread is created once, together with the activity, and is only started from
     * initUpdateUI.
     */
    private Thread timeRunnable = new TimeRunnable();
    /**
     * Starts true so the loop posts as soon as it starts. It is cleared by initUpdateUI when the
     * reading is low, by a switch-off, and by saving the dialog. The loop thread reads it and the
     * main thread writes it.
     */
    private boolean isCharging = true;
    private BaseDialog dialog;
    private ArrayList<WheelData> strListsHour;
    private ArrayList<WheelData> strListsMunite;
    private Switch sh;
    ChongDianShiJian chongDianShiJian;
    /**
     * Remaining time written by the loop thread and read by the handler on the main thread. The
     * value 0 means finished and selects message 2.
     */
    private long times = 0;
    /**
     * Runs on the main thread, so all view updates from the loop go through here. Message 1 shows
     * time left and a percent, and message 2 shows a full battery.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    int percent = 0;
                    // Only these exact time values give a percent. Any other value leaves percent
                    // at 0. For example, times 3600 gives 80 and the bar band 75 to 87, while
                    // times 3601 gives 0 and the first band.
                    if (times == 21600) {
                        percent = 30;
                    } else if (times == 18000) {
                        percent = 40;
                    } else if (times == 14400) {
                        percent = 50;
                    } else if (times == 10800) {
                        percent = 60;
                    } else if (times == 7200) {
                        percent = 70;
                    } else if (times == 3600) {
                        percent = 80;
                    } else if (times == 1800) {
                        percent = 90;
                    } else if (times == 720) {
                        percent = 98;
                    }
                    // The time text is updated on every tick, even when percent stays 0 because
                    // times matched none of the listed values.
                    mtimetask.setText(TimeUtil.formatTimeS(times));
                    mPercent.setText("" + percent);
                    voltView.setProgress(percent);
                    charging(percent);
                    break;
                case 2:
                    // Finished state: the time is zeroed and charging(100) lights all eight bars
                    // and hides every blinking GIF and label.
                    mtimetask.setText("00:00");
                    mPercent.setText("100");
                    charging(100);
                    voltView.setProgress(100);
                    break;
            }
            return true;
        }
    });


    private Vibrator vibrator;
    private String action;
    private SharedPreferences sharedPreferences;
    /**
     * Defaults used until the first live reading arrives. The current default feeds
     * ChongDianShiJian if the loop runs before any DQDCDYCS255CSFINISHACTION broadcast.
     */
    private float dcdy_dangqian_val = 0.5f;
    private float dcdl_dangqian_ial = 0.5f;

    /**
     * Reacts to BLE service broadcasts. On disconnect it closes the screen. When the parameter
     * read finishes, it shows the main panel 2 s later and starts the timer loop. When a current
     * reading arrives, it copies the voltage and current from CmdUtils and shows them.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "BLEDISCONNECTACTION":
                    finish();
                    break;
                case "DCDYCS255CSFINISHACTION":
                    // The 2 s wait runs on the main handler, so the main thread is not blocked.
                    handler.postDelayed(() -> {
                        initUpdateUI();
                        initUpdate255UI();
                    }, 2000);
                    break;
                case "DQDCDYCS255CSFINISHACTION":
                    // Copies the latest reading from the CmdUtils singleton into the fields that
                    // the loop thread reads, so the next tick recomputes times from this current.
                    dcdy_dangqian_val = CmdUtils.getInstance().dcdy_dangqian_val;
                    dcdl_dangqian_ial = CmdUtils.getInstance().dcdl_dangqian_ial;
                    initAddSSDY(dcdy_dangqian_val, dcdl_dangqian_ial);
                    break;
            }

        }
    };

    /**
     * Background loop. While isCharging is true, it recomputes times from the latest charge current every
     * 500 ms. It posts message 1 (time left) or message 2 (finished) so that the views are only
     * touched from the main-thread handler. Any exception ends the loop and the thread for good,
     * as does the interrupt sent in onDestroy.
     */
    public class TimeRunnable extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    Thread.sleep(500);
                    if (isCharging) {
                        // While isCharging is false, times keeps its last value and nothing is
                        // posted.
                        times = ChongDianShiJian.getChongDianTimes(dcdl_dangqian_ial);
                    }
                    // isCharging is read again here, so a switch-off between the two reads skips
                    // this post.
                    if (isCharging) {
                        if (times == 0) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The voltage arrives in thousandths and is divided by 1000 before formatting, so 12600
     * becomes 12.6 and then gets a V suffix. The current is formatted as it arrives and gets an A
     * suffix. The number pattern comes from NumUtils.
     */
    private void initAddSSDY(float dcdy_val, float dcdy_ial) {
        DecimalFormat decimalFormat = NumUtils.getDecimalFormat();
        String voltageStr = decimalFormat.format(dcdy_val / 1000);
        String currentStr = decimalFormat.format(dcdy_ial);
        mdcdy_val.setText(voltageStr + "V");
        mchargecurrent.setText(currentStr + "A");
    }


    /**
     * Builds the wheel entries: 49 hour values from 0 to 48 and 60 minute values from 0 to 59.
     * Each WheelData has the same number as its id and its label.
     */
    private void initSetTimeData() {
        strListsHour = new ArrayList<>();
        strListsMunite = new ArrayList<>();

        //初始化小时数据
        for (int i = 0; i <= 48; i++) {
            strListsHour.add(new WheelData(i, i + ""));
        }

        for (int j = 0; j <= 59; j++) {
            strListsMunite.add(new WheelData(j, j + ""));
        }
    }

    /**
     * Swaps the wait panel for the main panel. The receiver calls it right after initUpdateUI,
     * which sets the same visibility.
     */
    private void initUpdate255UI() {
        mdianChiCDJCmain.setVisibility(View.VISIBLE);
        mdianChiCDJCwait.setVisibility(View.GONE);
    }

    private void initUpdateUI() {
        mdianChiCDJCmain.setVisibility(View.VISIBLE);
        mdianChiCDJCwait.setVisibility(View.GONE);
        // The display switch turns on when the reading is above 14 V (the raw value is in
        // thousandths, so 14001 / 1000 > 14) or above 0.3 A. Otherwise the switch turns off and isCharging
        // stays false, so the loop posts no updates.
        if (CmdUtils.getInstance().dcdy_dangqian_val / 1000 > 14 || CmdUtils.getInstance().dcdl_dangqian_ial > 0.3) {
            sch.setChecked(true);
        } else {
            sch.setChecked(false);
            isCharging = false;
        }
        timeRunnable.start();
    }

    @Override
    public void goActivity(Class c) {
        startActivity(new Intent());

    }

    @Override
    protected void initData() {
        // The receiver is registered before the intent action is handled, so the broadcast sent by
        // initStartDCDYJC can already be answered while this activity is listening.
        initSetTimeData();
        initRegisterBroadCast();
        initGetIntent();
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(this);

        mpowercharging1.setVisibility(View.GONE);
        mpowercharging2.setVisibility(View.GONE);
        mpowercharging3.setVisibility(View.GONE);
        mpowercharging4.setVisibility(View.GONE);
        mpowercharging5.setVisibility(View.GONE);
        mpowercharging6.setVisibility(View.GONE);
        mpowercharging7.setVisibility(View.GONE);
        mpowercharging8.setVisibility(View.GONE);


        mtoolBarCenterRightImg1.setVisibility(View.VISIBLE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Shows the saved battery type label, or the ordinary lead-acid string resource when none
        // is saved. The long English label is then replaced by the shorter word Ordinary.
        mbattrtytype.setText(sharedPreferences.getString("BATTERY_TYPES_TEXT", getString(R.string.OrdinaryLeaAcidBattery)));
        if (mbattrtytype.getText().toString().equals("Ordinary Lea Acid Battery")) {
            mbattrtytype.setText("Ordinary");
        }
        // Shows the saved current choice, or 3A when none is saved. A later live reading in
        // initAddSSDY overwrites this label with the measured current.
        mchargecurrent.setText(sharedPreferences.getString("CHARGE_CURRENT_TEXT", "3A"));
        clickswitch();

    }

    /**
     * Handles the action the screen was opened with. DCCSSELECTTODCDYJCACTIVITY starts the sweep
     * animation and broadcasts the test start. HISTORYTOACTION shows the main panel at once. A
     * null or empty action does nothing here.
     */
    private void initGetIntent() {
        action = getIntent().getAction();

        if (action != null && !action.isEmpty()) {
            if (action.equals("DCCSSELECTTODCDYJCACTIVITY")) {
                Log.e("DCJCResultActivity", "DCCSSELECTTOQDXTCSACTIVITY=");
                initStartDCDYJC();
            } else if (action.equals("HISTORYTOACTION")) {
                mdianChiCDJCmain.setVisibility(View.VISIBLE);
                mdianChiCDJCwait.setVisibility(View.GONE);
            } else {
                PreferenceUtils.getString(this, "TEMPTIME");

            }
        }
    }

    /**
     * Listens for the same three actions that the receiver's switch handles. Any other action
     * would not reach it.
     */
    private void initRegisterBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DCDYCS255CSFINISHACTION");
        intentFilter.addAction("BLEDISCONNECTACTION");
        intentFilter.addAction("DQDCDYCS255CSFINISHACTION");
        registerReceiver(receiver, intentFilter);
    }

    private void initStartDCDYJC() {
        startWeepAnim();
        Intent intent = new Intent("DCDYJCSTARTACTION");
        sendBroadcast(intent);

    }

    @Override
    protected void initTitle() {

        mToolBarCenterTextView.setText(getString(R.string.dccdgl));

    }

    /**
     * Toolbar handler: the left image closes the screen and the right image opens the settings
     * dialog.
     */
    @OnClick({R.id.toolBarCenterLeftImg, R.id.toolBarCenterRightImg1})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.toolBarCenterLeftImg:
                finish();
                break;
            case R.id.toolBarCenterRightImg1:
                openDialog();
                break;
        }
    }

    /**
     * Every listed dialog view routes its click to this activity's onClick. initDialogView must
     * run after show() because it looks up views inside the shown dialog.
     */
    private void openDialog() {
        dialog = new BaseDialog.Builder(Chongdianguanli.this).setContentView(R.layout.dialog_seting).setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).setOnClickListener(R.id.button, this).setOnClickListener(R.id.text3, this).setOnClickListener(R.id.Regular_Flooded, this).setOnClickListener(R.id.GEL, this).setOnClickListener(R.id.AGM, this).setOnClickListener(R.id.EFB, this).setOnClickListener(R.id.LithiumLiFePO4, this).setOnClickListener(R.id.three_A, this).setOnClickListener(R.id.two_A, this).setOnClickListener(R.id.one_A, this).show();
        initDialogView();
    }

    /**
     * Restores the saved radio selections. A stored 0 means nothing saved, because the saved
     * values are view ids. The dialog switch starts checked only when Regular_Flooded and three_A
     * are both selected.
     */
    private void initDialogView() {
        sh = (Switch) dialog.getView(R.id.st_switch);
        final RadioButton Regular_Flooded = (RadioButton) dialog.getView(R.id.Regular_Flooded);
        final RadioButton three_A = (RadioButton) dialog.getView(R.id.three_A);
        if (sharedPreferences.getInt("BATTERY_TYPES", 0) != 0) {
            ((RadioButton) dialog.getView(sharedPreferences.getInt("BATTERY_TYPES", 0))).setChecked(true);
        }
        if (sharedPreferences.getInt("CHARGE_CURRENT", 0) != 0) {
            ((RadioButton) dialog.getView(sharedPreferences.getInt("CHARGE_CURRENT", 0))).setChecked(true);
        }
        if (Regular_Flooded.isChecked() == true && three_A.isChecked() == true) {
            sh.setChecked(true);
        } else {
            sh.setChecked(false);
        }

        // The listener is attached after the initial setChecked, so opening the dialog does not
        // vibrate. Turning the switch on selects Regular_Flooded and three_A. Turning it off
        // changes no radio.
        sh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Regular_Flooded.setChecked(true);
                    three_A.setChecked(true);
                    vibrator.vibrate(30);
                } else {
                    vibrator.vibrate(30);
                }
            }
        });
    }


    @Override
    protected void initView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.sweepviewanim);
        //将动画与控件绑定。
        mSweepView.startAnimation(animation);
    }

    @Override
    protected void setContentView() {
        // Binding runs before any field is used. The screen starts on the wait panel, and the
        // DQDCDYJCSTARTACTION broadcast is sent as the screen is built.
        setContentView(R.layout.dianchijiance);
        ViewUtils.bind(this);
        EventBus.getDefault().register(this);
        mdianChiCDJCmain.setVisibility(View.GONE);
        mdianChiCDJCwait.setVisibility(View.VISIBLE);
        Intent intent = new Intent("DQDCDYJCSTARTACTION");
        sendBroadcast(intent);
    }

    /**
     * Runs on the main thread when a ClassEvent is posted, and re-applies the current language to
     * every view under the content root.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent messageEvent) {
        Log.d("test", "LangeChangeActivity got message:" + messageEvent);
        ViewUtil.updateViewLanguage(this.findViewById(android.R.id.content));
    }

    /**
     * Draws the charge level in eight bands about 12.5 percent wide. In band k (k from 1 to 8),
     * bars 1 to k-1 show, GIF k blinks, and text views 1 to k are hidden. For example, 40 falls in
     * band 4 (38 to 49): bars 1 to 3, GIF 4, and labels 5 to 8. The value 100 shows all bars with
     * no GIF or label. Negative or larger values hide everything, which is why callers pass -1 to
     * clear the display.
     */
    public void charging(int dianliangbaifenbi) {
        if (dianliangbaifenbi >= 0 && dianliangbaifenbi < 13) {
            mpowercharging1.setVisibility(View.GONE);
            mpowercharging2.setVisibility(View.GONE);
            mpowercharging3.setVisibility(View.GONE);
            mpowercharging4.setVisibility(View.GONE);
            mpowercharging5.setVisibility(View.GONE);
            mpowercharging6.setVisibility(View.GONE);
            mpowercharging7.setVisibility(View.GONE);
            mpowercharging8.setVisibility(View.GONE);


            GifDrawable gif1 = (GifDrawable) twinkle1.getDrawable();
            gif1.start();
            twinkle1.setVisibility(View.VISIBLE);
            twinkle2.setVisibility(View.GONE);
            twinkle3.setVisibility(View.GONE);
            twinkle4.setVisibility(View.GONE);
            twinkle5.setVisibility(View.GONE);
            twinkle6.setVisibility(View.GONE);
            twinkle7.setVisibility(View.GONE);
            twinkle8.setVisibility(View.GONE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.VISIBLE);
            mtextviewthree.setVisibility(View.VISIBLE);
            mtextviewfour.setVisibility(View.VISIBLE);
            mtextviewfive.setVisibility(View.VISIBLE);
            mtextviewsex.setVisibility(View.VISIBLE);
            mtextviewseven.setVisibility(View.VISIBLE);
            mtextvieweight.setVisibility(View.VISIBLE);


        } else if (dianliangbaifenbi >= 13 && dianliangbaifenbi < 25) {
            mpowercharging1.setVisibility(View.VISIBLE);
            mpowercharging2.setVisibility(View.GONE);
            mpowercharging3.setVisibility(View.GONE);
            mpowercharging4.setVisibility(View.GONE);
            mpowercharging5.setVisibility(View.GONE);
            mpowercharging6.setVisibility(View.GONE);
            mpowercharging7.setVisibility(View.GONE);
            mpowercharging8.setVisibility(View.GONE);
            GifDrawable gif2 = (GifDrawable) twinkle2.getDrawable();
            gif2.start();
            twinkle1.setVisibility(View.GONE);
            twinkle2.setVisibility(View.VISIBLE);
            twinkle3.setVisibility(View.GONE);
            twinkle4.setVisibility(View.GONE);
            twinkle5.setVisibility(View.GONE);
            twinkle6.setVisibility(View.GONE);
            twinkle7.setVisibility(View.GONE);
            twinkle8.setVisibility(View.GONE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.GONE);
            mtextviewthree.setVisibility(View.VISIBLE);
            mtextviewfour.setVisibility(View.VISIBLE);
            mtextviewfive.setVisibility(View.VISIBLE);
            mtextviewsex.setVisibility(View.VISIBLE);
            mtextviewseven.setVisibility(View.VISIBLE);
            mtextvieweight.setVisibility(View.VISIBLE);

        } else if (dianliangbaifenbi >= 25 && dianliangbaifenbi < 38) {
            mpowercharging1.setVisibility(View.VISIBLE);
            mpowercharging2.setVisibility(View.VISIBLE);
            mpowercharging3.setVisibility(View.GONE);
            mpowercharging4.setVisibility(View.GONE);
            mpowercharging5.setVisibility(View.GONE);
            mpowercharging6.setVisibility(View.GONE);
            mpowercharging7.setVisibility(View.GONE);
            mpowercharging8.setVisibility(View.GONE);
            GifDrawable gif3 = (GifDrawable) twinkle3.getDrawable();
            gif3.start();
            twinkle1.setVisibility(View.GONE);
            twinkle2.setVisibility(View.GONE);
            twinkle3.setVisibility(View.VISIBLE);
            twinkle4.setVisibility(View.GONE);
            twinkle5.setVisibility(View.GONE);
            twinkle6.setVisibility(View.GONE);
            twinkle7.setVisibility(View.GONE);
            twinkle8.setVisibility(View.GONE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.GONE);
            mtextviewthree.setVisibility(View.GONE);
            mtextviewfour.setVisibility(View.VISIBLE);
            mtextviewfive.setVisibility(View.VISIBLE);
            mtextviewsex.setVisibility(View.VISIBLE);
            mtextviewseven.setVisibility(View.VISIBLE);
            mtextvieweight.setVisibility(View.VISIBLE);


        } else if (dianliangbaifenbi >= 38 && dianliangbaifenbi < 50) {
            mpowercharging1.setVisibility(View.VISIBLE);
            mpowercharging2.setVisibility(View.VISIBLE);
            mpowercharging3.setVisibility(View.VISIBLE);
            mpowercharging4.setVisibility(View.GONE);
            mpowercharging5.setVisibility(View.GONE);
            mpowercharging6.setVisibility(View.GONE);
            mpowercharging7.setVisibility(View.GONE);
            mpowercharging8.setVisibility(View.GONE);

            GifDrawable gif4 = (GifDrawable) twinkle4.getDrawable();
            gif4.start();
            twinkle1.setVisibility(View.GONE);
            twinkle2.setVisibility(View.GONE);
            twinkle3.setVisibility(View.GONE);
            twinkle4.setVisibility(View.VISIBLE);
            twinkle5.setVisibility(View.GONE);
            twinkle6.setVisibility(View.GONE);
            twinkle7.setVisibility(View.GONE);
            twinkle8.setVisibility(View.GONE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.GONE);
            mtextviewthree.setVisibility(View.GONE);
            mtextviewfour.setVisibility(View.GONE);
            mtextviewfive.setVisibility(View.VISIBLE);
            mtextviewsex.setVisibility(View.VISIBLE);
            mtextviewseven.setVisibility(View.VISIBLE);
            mtextvieweight.setVisibility(View.VISIBLE);


        } else if (dianliangbaifenbi >= 50 && dianliangbaifenbi < 63) {
            mpowercharging1.setVisibility(View.VISIBLE);
            mpowercharging2.setVisibility(View.VISIBLE);
            mpowercharging3.setVisibility(View.VISIBLE);
            mpowercharging4.setVisibility(View.VISIBLE);
            mpowercharging5.setVisibility(View.GONE);
            mpowercharging6.setVisibility(View.GONE);
            mpowercharging7.setVisibility(View.GONE);
            mpowercharging8.setVisibility(View.GONE);

            GifDrawable gif5 = (GifDrawable) twinkle5.getDrawable();
            gif5.start();
            twinkle1.setVisibility(View.GONE);
            twinkle2.setVisibility(View.GONE);
            twinkle3.setVisibility(View.GONE);
            twinkle4.setVisibility(View.GONE);
            twinkle5.setVisibility(View.VISIBLE);
            twinkle6.setVisibility(View.GONE);
            twinkle7.setVisibility(View.GONE);
            twinkle8.setVisibility(View.GONE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.GONE);
            mtextviewthree.setVisibility(View.GONE);
            mtextviewfour.setVisibility(View.GONE);
            mtextviewfive.setVisibility(View.GONE);
            mtextviewsex.setVisibility(View.VISIBLE);
            mtextviewseven.setVisibility(View.VISIBLE);
            mtextvieweight.setVisibility(View.VISIBLE);


        } else if (dianliangbaifenbi >= 63 && dianliangbaifenbi < 75) {
            mpowercharging1.setVisibility(View.VISIBLE);
            mpowercharging2.setVisibility(View.VISIBLE);
            mpowercharging3.setVisibility(View.VISIBLE);
            mpowercharging4.setVisibility(View.VISIBLE);
            mpowercharging5.setVisibility(View.VISIBLE);
            mpowercharging6.setVisibility(View.GONE);
            mpowercharging7.setVisibility(View.GONE);
            mpowercharging8.setVisibility(View.GONE);

            GifDrawable gif6 = (GifDrawable) twinkle6.getDrawable();
            gif6.start();
            twinkle1.setVisibility(View.GONE);
            twinkle2.setVisibility(View.GONE);
            twinkle3.setVisibility(View.GONE);
            twinkle4.setVisibility(View.GONE);
            twinkle5.setVisibility(View.GONE);
            twinkle6.setVisibility(View.VISIBLE);
            twinkle7.setVisibility(View.GONE);
            twinkle8.setVisibility(View.GONE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.GONE);
            mtextviewthree.setVisibility(View.GONE);
            mtextviewfour.setVisibility(View.GONE);
            mtextviewfive.setVisibility(View.GONE);
            mtextviewsex.setVisibility(View.GONE);
            mtextviewseven.setVisibility(View.VISIBLE);
            mtextvieweight.setVisibility(View.VISIBLE);


        } else if (dianliangbaifenbi >= 75 && dianliangbaifenbi < 88) {
            mpowercharging1.setVisibility(View.VISIBLE);
            mpowercharging2.setVisibility(View.VISIBLE);
            mpowercharging3.setVisibility(View.VISIBLE);
            mpowercharging4.setVisibility(View.VISIBLE);
            mpowercharging5.setVisibility(View.VISIBLE);
            mpowercharging6.setVisibility(View.VISIBLE);
            mpowercharging7.setVisibility(View.GONE);
            mpowercharging8.setVisibility(View.GONE);


            GifDrawable gif7 = (GifDrawable) twinkle7.getDrawable();
            gif7.start();
            twinkle1.setVisibility(View.GONE);
            twinkle2.setVisibility(View.GONE);
            twinkle3.setVisibility(View.GONE);
            twinkle4.setVisibility(View.GONE);
            twinkle5.setVisibility(View.GONE);
            twinkle6.setVisibility(View.GONE);
            twinkle7.setVisibility(View.VISIBLE);
            twinkle8.setVisibility(View.GONE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.GONE);
            mtextviewthree.setVisibility(View.GONE);
            mtextviewfour.setVisibility(View.GONE);
            mtextviewfive.setVisibility(View.GONE);
            mtextviewsex.setVisibility(View.GONE);
            mtextviewseven.setVisibility(View.GONE);
            mtextvieweight.setVisibility(View.VISIBLE);


        } else if (dianliangbaifenbi >= 88 && dianliangbaifenbi < 100) {
            mpowercharging1.setVisibility(View.VISIBLE);
            mpowercharging2.setVisibility(View.VISIBLE);
            mpowercharging3.setVisibility(View.VISIBLE);
            mpowercharging4.setVisibility(View.VISIBLE);
            mpowercharging5.setVisibility(View.VISIBLE);
            mpowercharging6.setVisibility(View.VISIBLE);
            mpowercharging7.setVisibility(View.VISIBLE);
            mpowercharging8.setVisibility(View.GONE);


            GifDrawable gif8 = (GifDrawable) twinkle8.getDrawable();
            gif8.start();
            twinkle1.setVisibility(View.GONE);
            twinkle2.setVisibility(View.GONE);
            twinkle3.setVisibility(View.GONE);
            twinkle4.setVisibility(View.GONE);
            twinkle5.setVisibility(View.GONE);
            twinkle6.setVisibility(View.GONE);
            twinkle7.setVisibility(View.GONE);
            twinkle8.setVisibility(View.VISIBLE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.GONE);
            mtextviewthree.setVisibility(View.GONE);
            mtextviewfour.setVisibility(View.GONE);
            mtextviewfive.setVisibility(View.GONE);
            mtextviewsex.setVisibility(View.GONE);
            mtextviewseven.setVisibility(View.GONE);
            mtextvieweight.setVisibility(View.GONE);


        } else if (dianliangbaifenbi == 100) {
            mpowercharging1.setVisibility(View.VISIBLE);
            mpowercharging2.setVisibility(View.VISIBLE);
            mpowercharging3.setVisibility(View.VISIBLE);
            mpowercharging4.setVisibility(View.VISIBLE);
            mpowercharging5.setVisibility(View.VISIBLE);
            mpowercharging6.setVisibility(View.VISIBLE);
            mpowercharging7.setVisibility(View.VISIBLE);
            mpowercharging8.setVisibility(View.VISIBLE);
            // GIF 8 is started here but hidden just below, so no blinking shows at 100.
            GifDrawable gif8 = (GifDrawable) twinkle8.getDrawable();
            gif8.start();
            twinkle1.setVisibility(View.GONE);
            twinkle2.setVisibility(View.GONE);
            twinkle3.setVisibility(View.GONE);
            twinkle4.setVisibility(View.GONE);
            twinkle5.setVisibility(View.GONE);
            twinkle6.setVisibility(View.GONE);
            twinkle7.setVisibility(View.GONE);
            twinkle8.setVisibility(View.GONE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.GONE);
            mtextviewthree.setVisibility(View.GONE);
            mtextviewfour.setVisibility(View.GONE);
            mtextviewfive.setVisibility(View.GONE);
            mtextviewsex.setVisibility(View.GONE);
            mtextviewseven.setVisibility(View.GONE);
            mtextvieweight.setVisibility(View.GONE);

        } else {
            mpowercharging1.setVisibility(View.GONE);
            mpowercharging2.setVisibility(View.GONE);
            mpowercharging3.setVisibility(View.GONE);
            mpowercharging4.setVisibility(View.GONE);
            mpowercharging5.setVisibility(View.GONE);
            mpowercharging6.setVisibility(View.GONE);
            mpowercharging7.setVisibility(View.GONE);
            mpowercharging8.setVisibility(View.GONE);


            twinkle1.setVisibility(View.GONE);
            twinkle2.setVisibility(View.GONE);
            twinkle3.setVisibility(View.GONE);
            twinkle4.setVisibility(View.GONE);
            twinkle5.setVisibility(View.GONE);
            twinkle6.setVisibility(View.GONE);
            twinkle7.setVisibility(View.GONE);
            twinkle8.setVisibility(View.GONE);

            mtextviewone.setVisibility(View.GONE);
            mtextviewtwo.setVisibility(View.GONE);
            mtextviewthree.setVisibility(View.GONE);
            mtextviewfour.setVisibility(View.GONE);
            mtextviewfive.setVisibility(View.GONE);
            mtextviewsex.setVisibility(View.GONE);
            mtextviewseven.setVisibility(View.GONE);
            mtextvieweight.setVisibility(View.GONE);


        }
    }

    public void clickswitch() {
        sch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Switch on sends the start command, stores SWITCH_VALUE and lets the loop post
                // again. Switch off first resets the readout to 00:00 and 0 %, clears the bars
                // with -1, then sends the end command. In both branches isCharging follows isChecked, so
                // the loop's posting tracks the switch.
                if (isChecked) {
                    vibrator.vibrate(30);
                    sendChongDian(Constans.BASE_UUID, CmdUtils.startChongDian());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("SWITCH_VALUE", true);
                    editor.apply();
                    isCharging = isChecked;

                } else {
                    vibrator.vibrate(30);
                    mtimetask.setText("00:00");
                    mPercent.setText("0");
                    voltView.setProgress(0);
                    charging(-1);
                    sendChongDian(Constans.BASE_UUID, CmdUtils.endChongDian());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("SWITCH_VALUE", false);
                    editor.apply();
                    isCharging = isChecked;
                }

            }
        });
    }

    /**
     * Forwards the bytes to BleService for the given characteristic and returns its result.
     * Callers in this class ignore the return value.
     */
    public static boolean sendChongDian(UUID uuid, byte[] ssbytes) {
        return BleService.sendBytesToUUID(uuid, ssbytes);
    }

    /**
     * Does the same as sendChongDian. It is used only for the lithium command sent after the
     * dialog is saved.
     */
    public static boolean sendLith(UUID uuid, byte[] ssbytes) {
        return BleService.sendBytesToUUID(uuid, ssbytes);
    }

    /**
     * Plays the same sweep animation as initView, restarting it on mSweepView when the test is
     * started from an intent.
     */
    public void startWeepAnim() {
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.sweepviewanim);
        //将动画与控件绑定。
        mSweepView.startAnimation(animation);
    }

    /**
     * The receiver and the EventBus subscriber are released here, the timer loop is ended and the
     * handler's pending work dropped. SSDYTESTSTOPACTION is broadcast so the BLE side stops the
     * live reading.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        timeRunnable.interrupt();
        handler.removeCallbacksAndMessages(null);
        sendBroadcast(new Intent("SSDYTESTSTOPACTION"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Saves the dialog choices: radio ids for reopening the dialog, and both labels
            // for initData. The saved switch state is reset to off. Then the display is cleared,
            // charging is stopped over BLE and the timer updates are paused with isCharging. sch itself is
            // not changed here.
            case R.id.button:
                // Both radio ids and both visible labels are saved. The ids let initDialogView
                // restore the selection, and the labels are what initData shows on the next
                // launch.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                final RadioGroup Battery_types = (RadioGroup) dialog.getView(R.id.Battery_types);
                final RadioGroup charge_current = (RadioGroup) dialog.getView(R.id.charge_current);

                final RadioButton btn_battery_types = (RadioButton) dialog.getView(Battery_types.getCheckedRadioButtonId());
                final RadioButton btn_charge_current = (RadioButton) dialog.getView(charge_current.getCheckedRadioButtonId());
                editor.putInt("BATTERY_TYPES", Battery_types.getCheckedRadioButtonId());
                editor.putInt("CHARGE_CURRENT", charge_current.getCheckedRadioButtonId());
                editor.putString("CHARGE_CURRENT_TEXT", btn_charge_current.getText().toString());
                editor.putString("BATTERY_TYPES_TEXT", btn_battery_types.getText().toString());
                editor.putBoolean("SWITCH_VALUE", false);
                editor.apply();
                if (btn_battery_types.getText().toString().equals("Ordinary Lea Acid Battery")) {
                    mbattrtytype.setText("Ordinary");
                } else {
                    mbattrtytype.setText(btn_battery_types.getText().toString());
                }
                dialog.dismiss();
                // Choosing LithiumLiFePO4 sends the extra lithium command before the end-charge
                // command below, so the device receives them in that order.
                if (Battery_types.getCheckedRadioButtonId() == R.id.LithiumLiFePO4) {
                    sendLith(Constans.BASE_UUID, CmdUtils.sendLith());
                }
                if (btn_battery_types.getText().toString().equals("Ordinary Lea Acid Battery")) {
                    mbattrtytype.setText("Ordinary");
                } else {
                    mbattrtytype.setText(btn_battery_types.getText().toString());
                }
                mtimetask.setText("00:00");
                mPercent.setText("0");
                voltView.setProgress(0);
                charging(-1);

                // Charging is ended on the device and isCharging is cleared, so the loop stops
                // posting. The main switch sch keeps its state, so sch can still read on after
                // this.
                sendChongDian(Constans.BASE_UUID, CmdUtils.endChongDian());
                isCharging = false;
                dialog.dismiss();
                break;
            // Picking any current or battery type radio turns the dialog switch off. If it was on,
            // its listener vibrates. This holds even when the pick is three_A or Regular_Flooded.
            case R.id.three_A:
                sh.setChecked(false);
                break;
            case R.id.two_A:
                sh.setChecked(false);
                break;
            case R.id.one_A:
                sh.setChecked(false);
                break;
            // text3 closes the dialog without saving anything.
            case R.id.text3:
                dialog.dismiss();
                break;
            case R.id.Regular_Flooded:
                sh.setChecked(false);
                break;
            case R.id.GEL:
                sh.setChecked(false);
                break;
            case R.id.AGM:
                sh.setChecked(false);
                break;
            case R.id.EFB:
                sh.setChecked(false);
                break;
            case R.id.LithiumLiFePO4:
                sh.setChecked(false);
                break;
            default:
                break;
        }
    }
}
