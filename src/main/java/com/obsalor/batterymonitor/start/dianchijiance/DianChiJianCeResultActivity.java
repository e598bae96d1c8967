/*
 * Shows one battery test result, either measured live or reloaded from stored history, chosen by
 * the action of the starting Intent. A live test shows a sweep animation, waits out an 11-second
 * countdown, and then reads a voltage and a current reading from the CmdUtils singleton. It
 * converts the reading by the selected standard and battery type, derives a resistance text,
 * animates two level bars, sorts the battery into one of three outcomes and inserts a
 * HistoryEntity. A history entry skips the countdown and feeds stored strings into the same
 * display path. The steps pass their results through shared fields (dcjcVCur, ccaValueCur,
 * ratedCapacityStr, ccaType, sohValue, socValueCur, resultStr), so getV must run before getCCA,
 * and saving must follow the posted display work.
 */
package com.obsalor.batterymonitor.start.dianchijiance;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.uitils.BroadSingleDialog;
import com.obsalor.batterymonitor.uitils.DisplayUtils;
import com.obsalor.batterymonitor.uitils.NumUtils;
import com.obsalor.batterymonitor.uitils.PhotoUtils;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.SQLUtils;
import com.obsalor.batterymonitor.uitils.ScreenUtils;
import com.obsalor.batterymonitor.uitils.frameimgview.FrameAnimation;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;
import com.obsalor.batterymonitor.uitils.view.CirCleView;
import com.obsalor.batterymonitor.uitils.view.SweepView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DianChiJianCeResultActivity extends BaseActivity implements FrameAnimation.OnFrameFinishedListener{
    @ViewById(R.id.toolBar)
    private Toolbar mToolBar;
    @ViewById(R.id.toolBarLinear)
    private LinearLayout mToolBarLinear;
    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.toolBarCenterRightImg0)
    private ImageView mToolBarCenterRightImg0;
    @ViewById(R.id.toolBarCenterRightImg1)
    private ImageView mToolBarCenterRightImg1;
    @ViewById(R.id.toolBarCenterRightAppTextView)
    private AppTextView mToolBarCenterRightAppTextView;

    @ViewById(R.id.sweepView)
    private SweepView mSweepView;

    @ViewById(R.id.cirCleView)
    private CirCleView mCirCleView;
    /**
     * Set to 300 dp converted to pixels in setContentView.
     */
    private float mPercent;

    private boolean ccaInitOk;

    private int ccaValue;

    /**
     * Displayed test value: the raw reading rounded down to a multiple of 5, converted by the
     * chosen standard in initConutCCA and scaled by initCountBatterType. In history mode it is
     * parsed from the stored record.
     */
    private int ccaValueCur ;

    private int mWaiDCJCSOHBarHeight;
    private int mWaiDCJCSOHBarTop;
    @ViewById(R.id.waiDCJCSOHBar)
    private ImageView mWaiDCJCSOHBar;

    @ViewById(R.id.waiDCJCSOCBar)
    private ImageView mWaiDCJCSOCBar;
    @ViewById(R.id.waiDCJCSOCBar2)
    private ImageView mWaiDCJCSOCBar2;

    private int mNeiDCJCSOCBarHeight;
    private int mNeiDCJCSOCBarTop;
    @ViewById(R.id.neiDCJCSOCBar)
    private ImageView mNeiDCJCSOCBar;

    private int mDcjcSOHCarHeight;
    private int mDcjcSOCCarHeight;
    @ViewById(R.id.dcjcSOHCar)
    private ImageView mDcjcSOHCar;
    @ViewById(R.id.dcjcSOCCar)
    private ImageView mDcjcSOCCar;

    private String standardName = "";
    private String typeName = "";
    /**
     * Rated value from the Intent or the history record; the Ah standard replaces it with the
     * changeAh estimate. Compared against ccaValueCur for both the health ratio and the outcome,
     * and parsed with Float.parseFloat, so it must hold numeric text.
     */
    private String ratedCapacityStr = "0";
    @ViewById(R.id.dianChiDianYaTextView)
    private AppTextView mDianChiDianYaTextView;
    @ViewById(R.id.dianChiCCATextView)
    private AppTextView mDianChiCCATextView;
    /**
     * Unit label shown after both the rated and the tested value, set per standard in initConutCCA
     * or read from history, where null falls back to "CCA(A)".
     */
    private String ccaType;
    @ViewById(R.id.dianChiCeShiZhiTextView)
    private AppTextView mDianChiCeShiZhiTextView;
    @ViewById(R.id.dianChiNeiZuTextView)
    private AppTextView mDianChiNeiZuTextView;
    @ViewById(R.id.waiDCJCSOHBar2)
    private ImageView mWaiDCJCSOHBar2;
    @ViewById(R.id.dianChiSOHPercTextView)
    private AppTextView mDianChiSOHPercTextView;
    @ViewById(R.id.dianChiSOCPercTextView)
    private AppTextView mDianChiSOCPercTextView;
    /**
     * Voltage as text with a '.' separator and two decimals, produced by getV or loaded from
     * history. Float.parseFloat reads it back for SOC and the outcome.
     */
    private String dcjcVCur = "0";
    private float dcjcV;
    /**
     * Resistance text, "0.0" when the rounded reading is 0; overridden by dcjcNeiZuHis when that
     * holds non-blank text.
     */
    private String dcjcNeiZu = "0";
    @ViewById(R.id.dianChiResultTextView)
    private AppTextView mDianChiResultTextView;
    @ViewById(R.id.dianChiResultBg)
    private ImageView mDianChiResultBg;
    /**
     * Outcome label stored with the history record; reset and reassigned on every pass through
     * initStartSetBatteryHeath.
     */
    private String resultStr = "";
    /**
     * Health fraction in [0, 1] computed in initSOHAnim; history mode first loads it and then
     * recomputes it from the loaded values.
     */
    private float sohValue;
    /**
     * Charge fraction in [0, 1], recomputed from dcjcVCur in initSOCAnim in both modes.
     */
    private float socValueCur;
    @ViewById(R.id.dianchijianceLinearLayout)
    private LinearLayout mDianchijianceLinearLayout;
    @ViewById(R.id.sweepAnimLinear)
    private LinearLayout mSweepAnimLinear;
    /**
     * Raw reading truncated to an int and rounded down to a multiple of 5, used only as the
     * divisor for the resistance text.
     */
    private int ccaValueYS = 0;
    private String historyId;
    @ViewById(R.id.resultTime)
    private TextView resultTimeText;
    /**
     * Resistance text kept from a history record so the display shows the stored value;
     * initUpdateResultUI clears it before a live result so the freshly computed text is used.
     */
    private String dcjcNeiZuHis = null;
    /**
     * Only the two actions added in registerBroadCast reach this receiver, so action is non-null
     * in the switch. A disconnect closes the screen mid-test.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "DCJCUIUPDATEACTION":
                    break;
                case "BLEDISCONNECTACTION":
                    finish();
                    break;
            }
        }
    };
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    private static final int IMG_REQUEST_CODE = 0;
    @ViewById(R.id.testImg)
    private ImageView testImg;
    @ViewById(R.id.gifresultimg)
    private ImageView mGifresultimg;
    private String batteryTestImgPath;
    @ViewById(R.id.resultDeadTime)
    private TextView resultDeadTime;
    /**
     * Built with the no-argument Handler constructor while the activity is created, so its
     * messages run on the main thread and can touch views. The finish tag hides the result overlay
     * shown by showResult and reveals the result icon.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Constans.RESULTDIALOGFINISHTAG:
                    dismissResult();
                    // 显示结果图标
                    mGifresultimg.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Runs 11 seconds with a tick each second. The label shows the remaining whole seconds halved
     * plus one, e.g. 10999 ms left gives 10 / 2 + 1 = 6 and 1999 ms gives 1 / 2 + 1 = 1, so it
     * counts down from 6 in half speed. onFinish then triggers the live result.
     */
    CountDownTimer countDownTimer = new CountDownTimer(11000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("millisUntilFinished", "millisUntilFinished="+millisUntilFinished );
            resultDeadTime.setText((millisUntilFinished/1000/ 2 + 1) + "");//设置倒计时时间
        }

        @Override
        public void onFinish() {
            resultDeadTime.setText("0");
            initUpdateResultUI();
        }
    };

    @Override
    protected void initData() {
        registerBroadCast();
        initGetIntent();
    }

    private void initGetIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Without an action nothing is loaded and the screen keeps its layout defaults.
        if (action == null || action.isEmpty()) {
            return;
        }
        // Both test actions copy the same three extras and start the countdown. This one first
        // broadcasts DCJCSNOFWACTION.
        if (action.equals("DCJCFWTO")) {
            sendBroadcast(new Intent("DCJCSNOFWACTION"));
            standardName = intent.getStringExtra("standardName");
            typeName = intent.getStringExtra("typeName");
            ratedCapacityStr = intent.getStringExtra("ratedCapacityStr");
            Log.e("DCJCResultActivity","standardName="+standardName+",typeName=,ratedCapacityStr="+ratedCapacityStr);
            initSendTest();
        } else if (action.equals("STARTTODCJCSELECT")) {
            standardName = intent.getStringExtra("standardName");
            typeName = intent.getStringExtra("typeName");
            ratedCapacityStr = intent.getStringExtra("ratedCapacityStr");
            Log.e("DCJCResultActivity","standardName="+standardName+",typeName=,ratedCapacityStr="+ratedCapacityStr);
            initSendTest();
        } else if (action.equals("HISTORYTOACTION")) {
            mDianchijianceLinearLayout.setVisibility(View.VISIBLE);
            mSweepAnimLinear.setVisibility(View.GONE);
            List<HistoryEntity> historyEntities = SQLUtils.listAllHistoryEntity();
             historyId = intent.getStringExtra("historyId");
            // Long.parseLong throws if the historyId extra is missing or not a number.
            HistoryEntity historyEntity = SQLUtils.listHistoryEntityById(Long.parseLong(historyId));
            if (historyEntity != null) {
                dcjcVCur = historyEntity.getDcjcDcdy_valCur();
                String dcjcCcaValueCur = historyEntity.getDcjcCcaValueCur();
                String sohValue = historyEntity.getSohValue();
                String socValue = historyEntity.getSocValue();
                ccaType = historyEntity.getCcaType();
                // Older or incomplete records may have null fields; defaults are substituted so
                // the parse calls below do not fail on null.
                if (ccaType == null) {
                    ccaType = "CCA(A)";
                }
                if (sohValue == null) {
                    sohValue = "0";
                }
                if (socValue == null) {
                    socValue = "0";
                }
                if (dcjcCcaValueCur == null) {
                    dcjcCcaValueCur = "0";
                }
                // Integer.parseInt requires the stored test value to be integer text, as
                // initSaveData writes it.
                ccaValueCur = Integer.parseInt(dcjcCcaValueCur);
                ratedCapacityStr = historyEntity.getDcjcRatedCapacityStr();
                dcjcNeiZu = historyEntity.getDcjcNeiZu();
                dcjcNeiZuHis = dcjcNeiZu;
                resultStr = historyEntity.getDcjcResult();
                this.sohValue = Float.parseFloat(sohValue);
                this.socValueCur = Float.parseFloat(socValue);
                String time = NumUtils.stampToDate(historyEntity.getTimeStanp(), "yyyy-MM-dd  HH:mm:ss");
                resultTimeText.setText(time);
                // Runs the same posted display path as a live test, including the outcome overlay;
                // because dcjcNeiZuHis is set, the stored resistance text is shown.
                initSetBatteryHeath();
            }

            Log.e("DCJCResultActivity", "historySize=" + historyEntities.size());
        }
    }

    /**
     * Maps the standard name to a conversion of the raw reading. It returns false after showing a
     * selection dialog when the name is null or empty. Otherwise it returns true, including for
     * unknown names, which leave ccaValueCur unchanged. Each known case rounds the result down to
     * a multiple of 5; e.g. DIN with 500 gives (int)(500 / 1.78) = 280, and EN with 500 gives 462,
     * then 460.
     */
    private boolean initConutCCA(String standardNameCur, int ccaValue) {
        int type = -1;
        if (standardNameCur == null || standardNameCur.isEmpty()) {
            BroadSingleDialog.getInstance();
            BroadSingleDialog.baseDialog(this, getString(R.string.tishi), getString(R.string.dcjcselectinfo), getString(R.string.cancel), getString(R.string.ok));
            return false;
        }
        switch (standardNameCur) {
            case "CCA":
                type = 0;
                break;
            case "DIN":
                type = 2;
                break;
            case "EN":
                type = 3;
                break;
            case "IEC":
                type = 4;
                break;
            case "SAE":
                type = 5;
                break;
            case "BCI":
                type = 6;
                break;
            case "MCA":
                type = 7;
                break;
            case "CA":
                type = 8;
                break;
            case "Ah":
                type = 9;
                break;
            case "JIS":
                type = 1;
                break;
            default:
                type = -1;
        }

        switch (type) {
            case 0:
                ccaValueCur = ccaValue;
                ccaValueCur = (ccaValueCur / 5) * 5;
                ccaType = "CCA";
                break;
            case 1:
                ccaValueCur = ccaValue;
                ccaType = "CCA";
                ccaValueCur = (ccaValueCur / 5) * 5;
                break;
            case 2:
                ccaValueCur = (int) (ccaValue / 1.78);
                ccaType = "DIN(A)";
                ccaValueCur = (ccaValueCur / 5) * 5;
                break;
            case 3:
                ccaValueCur = (int) (ccaValue / 1.08);
                ccaType = "EN(A)";
                ccaValueCur = (ccaValueCur / 5) * 5;
                break;
            case 4:
                ccaValueCur = (int) (ccaValue / 1.58);
                ccaType = "IEC(A)";
                ccaValueCur = (ccaValueCur / 5) * 5;
                break;
            case 5:
                ccaValueCur = (int) (ccaValue / 1.0);
                ccaType = "SAE(A)";
                ccaValueCur = (ccaValueCur / 5) * 5;
                break;
            case 6:
                ccaValueCur = (int) (ccaValue / 1.0);
                ccaType = "BCI(A)";
                ccaValueCur = (ccaValueCur / 5) * 5;
                break;
            case 7:
                ccaValueCur = (int) (ccaValue / 0.77);
                ccaType = "MCA(A)";
                ccaValueCur = (ccaValueCur / 5) * 5;
                break;
            case 8:
                ccaValueCur = (int) (ccaValue / 0.8);
                ccaType = "CA(A)";
                ccaValueCur = (ccaValueCur / 5) * 5;
                break;
            // Ah keeps the raw reading but replaces the rated value with the changeAh table value.
            // The rated text must be integer text here, or Integer.parseInt throws.
            case 9:
                ccaValueCur = ccaValue;
                if (ratedCapacityStr == null) {
                    ratedCapacityStr = "0";
                }
                ratedCapacityStr = changeAh(Integer.parseInt(ratedCapacityStr));
                ccaType = "CCA";
                ccaValueCur = (ccaValueCur / 5) * 5;
                break;
        }
        return true;
    }

    /**
     * Converts a rated amount into a rated value by bands: below 90 it is eight times the input
     * (60 gives "480"), then fixed steps such as 95 to "660" or 170 to "950". 200 and above keep
     * the "1100" default.
     */
    private String changeAh(int ratedCapacityCur) {
        String ahValue = "1100";
        if (ratedCapacityCur < 90) {
            ahValue = ratedCapacityCur * 8+"";
        } else if (ratedCapacityCur >= 90 && ratedCapacityCur < 100) {
            ahValue = "660";
        } else if (ratedCapacityCur >= 100 && ratedCapacityCur < 120) {
            ahValue = "700";
        } else if (ratedCapacityCur >= 120 && ratedCapacityCur < 135) {
            ahValue = "760";
        } else if (ratedCapacityCur >= 135 && ratedCapacityCur < 150) {
            ahValue = "820";
        } else if (ratedCapacityCur >= 150 && ratedCapacityCur < 165) {
            ahValue = "900";
        } else if (ratedCapacityCur >= 165 && ratedCapacityCur < 180) {
            ahValue = "950";
        } else if (ratedCapacityCur >= 180 && ratedCapacityCur < 195) {
            ahValue = "1000";
        } else if (ratedCapacityCur >= 195 && ratedCapacityCur < 200) {
            ahValue = "1050";
        }
        return ahValue;
    }

    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DCJCUIUPDATEACTION");
        filter.addAction("BLEDISCONNECTACTION");
        registerReceiver(receiver, filter);
    }
    /**
     * 倒计时结束后更新UI
     */
    private void initUpdateResultUI() {
        dcjcNeiZuHis = null;
        mDianchijianceLinearLayout.setVisibility(View.VISIBLE);
        mSweepAnimLinear.setVisibility(View.GONE);
        initGetData();
    }
    private void initGetData() {
        initGetDataInfo();
    }
    /***
     * 初始化所有的数据
     */
    private void initGetDataInfo() {
        Log.e("====eeeeee===",dcjcVCur);
        // getV must come first because getCCA's display and outcome steps read the dcjcVCur it
        // sets.
        getV();
        Log.e("====eeeeee===",dcjcVCur);
        getCCA();
        Log.e("====eeeeee===",dcjcVCur);
    }

    /**
     * 获取CCA的值
     */
    private void getCCA() {
        Calendar c = Calendar.getInstance();
        String timestr = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE)
                + " " + c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        // The shown time is the moment the countdown ended, formatted by NumUtils.
        String time = NumUtils.stampToDate(Calendar.getInstance().getTime().getTime(), "yyyy-MM-dd  HH:mm:ss");
        resultTimeText.setText(time);
        float ccaCur = CmdUtils.getInstance().m_cca;
        Log.e("DataADC", "m_ccaCur=" + ccaCur + ",ccaValue=" + ccaValue + ",ccaValue*0.826=" + (int) (ccaValue * 0.826));
        // The raw reading is truncated, e.g. 612.7 becomes 612, and ccaValueYS becomes 610 after
        // rounding down to a multiple of 5.
        int ccaValue = (int) ccaCur;
        ccaValueYS = (ccaValue/5) * 5;
        if (ccaValueYS != 0) {
            DecimalFormat df = NumUtils.getDecimalFormat();
            // With ccaValueYS 610 this gives 3000.0 / 610 = 4.918..., formatted by the NumUtils
            // pattern; the zero branch avoids dividing by zero for readings below 5.
            double neizuCur = 3000.0 / ccaValueYS;
            dcjcNeiZu = df.format(neizuCur);
            Log.e("dcjcNeiZu", "neizuCur=" + neizuCur + ",dcjcNeiZu=" + dcjcNeiZu + ",ccaValueCur=" + ccaValueCur);
        } else {
            dcjcNeiZu = "0.0";
        }

        // Standard conversion must precede the battery-type scaling, which works on the converted
        // ccaValueCur.
        ccaInitOk = initConutCCA(standardName, ccaValue);
        initCountBatterType(typeName);
        // initSetBatteryHeath only posts its work and always returns true. initSaveData is posted
        // after it, so it stores sohValue, socValueCur and resultStr once they are computed.
        if (initSetBatteryHeath()) {
            mWaiDCJCSOHBar.post(this::initSaveData);

        }

    }
    // 根据选择的电池类型对测试值进行调整
    private void initCountBatterType(String typeName) {
        if (typeName == null || typeName.isEmpty() || typeName.equals(getString(R.string.normalBattery))) {

        } else {
            ccaValueCur = Integer.parseInt(new DecimalFormat("0").format(ccaValueCur * 0.826));
            ccaValueCur = (ccaValueCur / 5) * 5;
        }
    }

    /**
     * The measurement is posted to the bar's queue because measured heights are zero until layout
     * has run. The travel range is the outer bar height minus the marker height, e.g. 480 - 80 =
     * 400 px.
     */
    private boolean initSetBatteryHeath() {
        mWaiDCJCSOHBar.post(new Runnable() {
            @Override
            public void run() {
                int waiDCJCSOHBarHeight = mWaiDCJCSOHBar.getMeasuredHeight();
                int dcjcSOHCarHeight = mDcjcSOHCar.getMeasuredHeight();
                int barSumHeight = waiDCJCSOHBarHeight-dcjcSOHCarHeight;
                Log.e("initGetBarAndNum", "waiDCJCSOHBarHeight=" + waiDCJCSOHBarHeight+",dcjcSOHCarHeight="+dcjcSOHCarHeight+",barSumHeight="+barSumHeight);
                initStartSetBatteryHeath(barSumHeight);
            }
        });
        return true;
    }

    /**
     * Fills the four value labels, starts both bar animations and picks the outcome. All three
     * branches show an overlay and post the finish tag after 3 seconds, which hides the overlay
     * and shows the icon.
     */
    private void initStartSetBatteryHeath(int barSumHeight) {
        mDianChiDianYaTextView.setText(dcjcVCur + " V");
        mDianChiCCATextView.setText(ratedCapacityStr + " " + ccaType);
        if (dcjcNeiZuHis != null&&!TextUtils.isEmpty(dcjcNeiZuHis.trim())) {
            dcjcNeiZu = dcjcNeiZuHis;
        }
        Log.e("cmd", "ccaValueCur=" + ccaValueCur);
        Log.e("dcjcNeiZu", "dcjcNeiZu=" + dcjcNeiZu + ",ccaValueCur=" + ccaValueCur);
        mDianChiCeShiZhiTextView.setText(ccaValueCur + " " + ccaType);
        mDianChiNeiZuTextView.setText(dcjcNeiZu + " mΩ");
        initSOHAnim(barSumHeight);
        initSOCAnim(barSumHeight);
        resultStr = "";
        // 电池绿色：电压不低于12.4V，且CCA值不低于额定CCA值的0.8倍
        if (dcjcVCur == null) {
            dcjcVCur = "0";
        }
        if (ratedCapacityStr == null) {
            ratedCapacityStr = "0";
        }
        if (Float.parseFloat(dcjcVCur) >= 12.4 && ccaValueCur / Float.parseFloat(ratedCapacityStr) >= 0.8) {
            mDianChiResultBg.setBackgroundResource(R.mipmap.jiancehao);
            mDianChiResultTextView.setText(getString(R.string.greenBattery));
            resultStr = getString(R.string.greenBattery);
            showResult(R.drawable.duide);
            mGifresultimg.setImageResource(R.mipmap.dui);
            resultHandler.sendEmptyMessageDelayed(Constans.RESULTDIALOGFINISHTAG,3000);
        } else if ((Float.parseFloat(dcjcVCur) < 12.4 && Float.parseFloat(dcjcVCur) > 12.0) || (ccaValueCur / Float.parseFloat(ratedCapacityStr) < 0.8 && ccaValueCur / Float.parseFloat(ratedCapacityStr) > 0.75)) {
            if ((Float.parseFloat(dcjcVCur) < 12.4 && Float.parseFloat(dcjcVCur) > 12.0)&& (ccaValueCur / Float.parseFloat(ratedCapacityStr) >= 0.8)) {
                mDianChiResultBg.setBackgroundResource(R.mipmap.jiancezhong);
                mGifresultimg.setImageResource(R.mipmap.jingao);
                mDianChiResultTextView.setText((getString(R.string.yellowgoodBattery)));
                resultStr = getString(R.string.yellowgoodBattery);
            } else {
                mDianChiResultBg.setBackgroundResource(R.mipmap.jiancezhong);
                mGifresultimg.setImageResource(R.mipmap.jingao);
                mDianChiResultTextView.setText(getString(R.string.yellowbadBattery));
                resultStr = getString(R.string.yellowbadBattery);
            }
            showResult(R.drawable.jinggao);
            resultHandler.sendEmptyMessageDelayed(Constans.RESULTDIALOGFINISHTAG,3000);
        } else {
            mDianChiResultBg.setBackgroundResource(R.mipmap.jiancecha);
            mDianChiResultTextView.setText(getString(R.string.redBattery));
            resultStr = getString(R.string.redBattery);
            showResult(R.drawable.cuode);
            mGifresultimg.setImageResource(R.mipmap.cuo);
            resultHandler.sendEmptyMessageDelayed(Constans.RESULTDIALOGFINISHTAG,3000);
        }

    }
    /**
     * Runs after the posted display work, so it stores the final values. The month key is
     * YEAR-MONTH with Calendar's zero-based month plus one and no padding. Values are saved as
     * strings, with the device address and name taken from preferences. The full table is then
     * listed only for logging.
     */
    private void initSaveData() {
        Calendar c = Calendar.getInstance();
        String yearAndMonth = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
        String deviceAddress = PreferenceUtils.getString(this, "CONNECTINGDEVICEADDRESS");
        String deviceName = PreferenceUtils.getString(this, "CONNECTINGDEVICENAME");
        Log.e("initSaveData","dcjcNeiZu="+dcjcNeiZu+",ccaValueCur="+ccaValueCur);
        HistoryEntity historyEntity = new HistoryEntity(null, yearAndMonth, "TYPE_DCJC", System.currentTimeMillis(), deviceAddress, deviceName, dcjcVCur, ccaValueCur + "", ratedCapacityStr, dcjcNeiZu, sohValue + "", socValueCur + "", resultStr, ccaType);
        SQLUtils.insertHistoryEntity(historyEntity);
        List<HistoryEntity> historyEntities = SQLUtils.listAllHistoryEntity();
        for(HistoryEntity entity:historyEntities){
            Log.e("DCJCResultActivity","entity="+entity.toString());
        }
        Log.e("DCJCResultActivity", "historyEntities.size=" + historyEntities.size());
    }

    private void getV() {
        // Forcing '.' as the separator keeps the text readable by Float.parseFloat in any locale.
        // The millivolt reading is divided by 1000, e.g. 12634 gives 12.634 and then "12.63".
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        dcjcV = CmdUtils.getInstance().m_vol / 1000f;
        Log.e("=====ooooooooo===",""+dcjcV);
        dcjcVCur = df.format(dcjcV);
        Log.e("====eeeeee===",dcjcVCur);
    }

    //  SOC电池电量
    public void initSOCAnim(int barSumHeight) {
        if(dcjcVCur == null){
            dcjcVCur = "0";
        }
        // Linear over 12.0 to 12.6 V, clamped to [0, 1]: 12.3 V gives 1 - 0.3 / 0.6 = 0.5, at or
        // above 12.6 gives 1, and at or below 12.0 gives 0.
        socValueCur = (float) (1 - ((12.6 - Float.parseFloat(dcjcVCur)) / 0.6));
        if (socValueCur >= 1.0f) {
            socValueCur = 1.0f;
        }
        if (socValueCur < 0) {
            socValueCur = 0.0f;
        }
        Log.e("initGetBarAndNum", "div=" + barSumHeight + ",barSumHeightVur=" + barSumHeight);

        // Animates from 0 to the filled height over 2 seconds. With a 400 px range and 0.5 the end
        // value is 200.
        ValueAnimator animator = ValueAnimator.ofFloat(0, barSumHeight * socValueCur);
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float nowValue = (float) animation.getAnimatedValue();
            // The marker's Y is the range minus the filled height, so it rises from the bottom.
            // The second bar's height is kept at that offset plus 40 px, e.g. 240 at 200 filled,
            // and the label shows the filled share of the range as a percent.
            float marginBox = barSumHeight - nowValue;
            mDcjcSOCCar.setY(marginBox);
            ViewGroup.LayoutParams cl = mWaiDCJCSOCBar2.getLayoutParams();
            cl.height = (int) (marginBox + 40);
            mWaiDCJCSOCBar2.setLayoutParams(cl);
            mWaiDCJCSOCBar2.requestLayout();
            float percent = nowValue * 100f / barSumHeight;
            String percentText = NumUtils.getIntNumPoint(percent);
            mDianChiSOCPercTextView.setText(percentText + "%");
        });
        animator.start();
    }

    //  SOH电池健康度
    public void initSOHAnim(int barSumHeight) {
        if (ratedCapacityStr == null) {
            ratedCapacityStr = "0";
        }
        // Health is the square of tested over rated, clamped to [0, 1]; e.g. 540 over 600 gives
        // 0.9 and then 0.81.
        sohValue = ccaValueCur / Float.parseFloat(ratedCapacityStr) * (ccaValueCur / Float.parseFloat(ratedCapacityStr));
        if (sohValue >= 1.0f) {
            sohValue = 1.0f;
        }
        if (sohValue < 0) {
            sohValue = 0.0f;
        }

        Log.e("initGetBarAndNum", "div=" + barSumHeight + ",barSumHeightVur=" + barSumHeight);

        // Same bar mechanics as initSOCAnim, driving the SOH marker, second bar and percent label.
        ValueAnimator animator = ValueAnimator.ofFloat(0, barSumHeight * sohValue);
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float nowValue = (float) animation.getAnimatedValue();
            float marginBox = barSumHeight - nowValue;
            mDcjcSOHCar.setY(marginBox);
            ViewGroup.LayoutParams cl = mWaiDCJCSOHBar2.getLayoutParams();
            cl.height = (int) (marginBox + 40);
            mWaiDCJCSOHBar2.setLayoutParams(cl);
            mWaiDCJCSOHBar2.requestLayout();
            float percent = nowValue * 100f / barSumHeight;
            String percentText = NumUtils.getIntNumPoint(percent);
            mDianChiSOHPercTextView.setText(percentText + "%");
        });
        animator.start();
    }

    /**
     * When the rotation starts, the result layout is hidden and the sweep layout is shown;
     * initUpdateResultUI reverses this when the countdown ends.
     */
    public void startWeepAnim() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.sweepviewanim);
        mSweepView.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mDianchijianceLinearLayout.setVisibility(View.GONE);
                mSweepAnimLinear.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initSendTest() {
        startWeepAnim();
        // Records in preferences that a test has started before the countdown runs.
        PreferenceUtils.setBoolean(this, "DCJCISTEST", true);
        countDownTimer.start();
    }


    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.dianchijiance));
    }

    @Override
    protected void initView() {
        mToolBarCenterRightImg1.setVisibility(View.VISIBLE);
        mToolBarCenterRightImg1.setImageResource(R.mipmap.inersearchshareimg);
        // Sharing writes a screenshot, so storage permission is checked first. If it is missing,
        // the request's answer arrives in onRequestPermissionsResult, which shares only when it is
        // granted.
        mToolBarCenterRightImg1.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                shareSingleImage();
            }

        });
    }

    public void shareSingleImage() {
        // ScreenUtils saves a capture of this activity and returns its file path. Sharing happens
        // only when PhotoUtils reports external storage.
        String path = ScreenUtils.screenshot(this, "batteryTestImg");

        if (PhotoUtils.hasSdcard()) {
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M on, the file is exposed through a FileProvider content Uri; the
                // authority string must match a provider declared in the manifest, or
                // getUriForFile throws.
                imageUri = FileProvider.getUriForFile(this, "com.obsalor.batterymonitor.fileprovider", new File(path));
            } else {
                imageUri = Uri.fromFile(new File(path));
            }
            Log.e("share", "uri:" + imageUri);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.shareTo)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareSingleImage();
            } else {
                // Permission Denied
                Toast.makeText(this, getString(R.string.openprivicy), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Each of the four measurements is posted so it runs after layout, then handed to
     * getBarNumHandler as a message whose what value says which view it came from. The SOH bar and
     * marker heights are also written to preferences.
     */
    private void initGetBarAndNum() {
        mWaiDCJCSOHBar.post(() -> {
            int waiDCJCSOHBarHeight = mWaiDCJCSOHBar.getMeasuredHeight();
            PreferenceUtils.setString(this, "SOHCBARSUMHEIGHT", waiDCJCSOHBarHeight + "");
            int waiDCJCSOHBarTop = mWaiDCJCSOHBar.getTop();
            Log.e("initGetBarAndNum", "waiDCJCSOHBarHeight=" + waiDCJCSOHBarHeight + ",waiDCJCSOHBarTop=" + waiDCJCSOHBarTop);
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = waiDCJCSOHBarHeight;
            msg.arg2 = waiDCJCSOHBarTop;
            getBarNumHandler.sendMessage(msg);
        });
        mDcjcSOHCar.post(() -> {
            int dcjcSOHCarHeight = mDcjcSOHCar.getMeasuredHeight();
            PreferenceUtils.setString(this, "SOHCCARBARHEIGHT", dcjcSOHCarHeight + "");
            Log.e("initGetBarAndNum",  "dcjcSOHCarHeight=" + dcjcSOHCarHeight);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = dcjcSOHCarHeight;
            getBarNumHandler.sendMessage(msg);
        });
        mNeiDCJCSOCBar.post(() -> {
            int neiDCJCSOCBarHeight = mNeiDCJCSOCBar.getMeasuredHeight();
            int neiDCJCSOCBarTop = mNeiDCJCSOCBar.getTop();
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = neiDCJCSOCBarHeight;
            msg.arg2 = neiDCJCSOCBarTop;
            getBarNumHandler.sendMessage(msg);
        });
        mDcjcSOCCar.post(() -> {
            int dcjcSOCCarHeight = mDcjcSOCCar.getMeasuredHeight();
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = dcjcSOCCarHeight;
            getBarNumHandler.sendMessage(msg);
        });
    }
    /**
     * Runs on the main thread and copies the measured sizes from the posted messages into the size
     * fields.
     */
    private Handler getBarNumHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mWaiDCJCSOHBarHeight = msg.arg1;
                    mWaiDCJCSOHBarTop = msg.arg2;
                    break;
                case 1:
                    mDcjcSOHCarHeight = msg.arg1;
                    break;
                case 2:
                    mNeiDCJCSOCBarHeight = msg.arg1;
                    mNeiDCJCSOCBarTop = msg.arg2;
                    break;
                case 3:
                    msg.arg1 = mDcjcSOCCarHeight;
                    break;
            }
        }

    };
    @Override
    protected void setContentView() {
        // The layout must be inflated before ViewUtils.bind and before initGetBarAndNum, which
        // posts to bound views. The EventBus registration here is undone in onDestroy.
        setContentView(R.layout.activity_dian_chi_jian_ce_result);
        ViewUtils.bind(this);
        EventBus.getDefault().register(this);
        mPercent = DisplayUtils.dip2px(this, 300f);
        initGetBarAndNum();
    }

    /***
     * 语言切换事件，刷新界面文字
     * @param event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        Log.d("test", "LangeChangeActivity got message:" + event);
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @OnClick({R.id.toolBarCenterLeftImg})
    private void click(View view) {
        // Only the toolbar's left image is routed here; it closes the screen.
        switch (view.getId()) {
            case R.id.toolBarCenterLeftImg:
                finish();
                break;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from setContentView and the receiver registration from
        // initData, and stops the countdown and the result messages of a test left unfinished.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        countDownTimer.cancel();
        resultHandler.removeCallbacksAndMessages(null);
        dismissResult();
    }

    @Override
    public void onAnimStart() {
        Log.e("FrameAnimation", "start1");
    }

    @Override
    public void onAnimStop() {
        Log.e("FrameAnimation", "stop1");
        resultHandler.sendEmptyMessageDelayed(Constans.RESULTDIALOGFINISHTAG, 500);
    }

}
