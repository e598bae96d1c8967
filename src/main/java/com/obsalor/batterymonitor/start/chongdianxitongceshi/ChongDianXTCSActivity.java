/*
 * Shows the result of a charging-system test, reached either from the prompt screen or from a
 * saved history record. With the prompt's action it plays a sweep animation until a
 * CDXTCSFINISHACTION broadcast arrives. It then reads the readings kept on the shared CmdUtils
 * instance, derives loaded, ripple and no-load voltages, plots the readings, grades the no-load
 * voltage and saves everything as a HistoryEntity. With HISTORYTOACTION it loads one saved row by
 * id and shows its stored values and grade, without plotting or saving. A BLEDISCONNECTACTION
 * broadcast closes the screen, and onDestroy broadcasts CDXTCSSTOPACTION and undoes the receiver
 * and EventBus registrations.
 */
package com.obsalor.batterymonitor.start.chongdianxitongceshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.uitils.NumUtils;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.SQLUtils;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;
import com.obsalor.batterymonitor.uitils.view.CirCleView;
import com.obsalor.batterymonitor.uitils.view.SweepView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChongDianXTCSActivity extends BaseActivity {

    /**
     * Only the toolbar back image is wired; closing the screen also sends the stop broadcast from
     * onDestroy.
     */
    @OnClick({R.id.toolBarCenterLeftImg})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.toolBarCenterLeftImg:
                finish();
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    @ViewById(R.id.youzaidianyaTitle)
    private AppTextView mYouzaidianyaTitle;
    @ViewById(R.id.youzaidianyaContent)
    private AppTextView mYouzaidianyaContent;
    @ViewById(R.id.boWenDianYaContent)
    private AppTextView mBoWenDianYaContent;
    @ViewById(R.id.kongzaidianyaContent)
    private AppTextView mKongzaidianyaContent;
    @ViewById(R.id.chart1)
    private LineChart mChart;
    @ViewById(R.id.cdxtWholeLinear)
    private LinearLayout mCdxtWholeLinear;
    @ViewById(R.id.cdxtResultBg)
    private ImageView mCdxtResultBg;
    @ViewById(R.id.cdxtResultTextView)
    private AppTextView mCdxtResultTextView;
    @ViewById(R.id.kongzaidianyaXiaTitle)
    private AppTextView mKongzaidianyaXiaTitle;
    @ViewById(R.id.kongzaidianyaXiaRel)
    private RelativeLayout mKongzaidianyaXiaRel;
    @ViewById(R.id.kongzaidianyaTitle)
    private AppTextView mKongzaidianyaTitle;
    @ViewById(R.id.cirCleView)
    private CirCleView mCirCleView;
    @ViewById(R.id.cdxtCoordinateXTitle)
    private AppTextView mCdxtCoordinateXTitle;
    @ViewById(R.id.cdxtCoordinateYTitle)
    private AppTextView mCdxtCoordinateYTitle;
    @ViewById(R.id.cdxtCoordinateRel)
    private RelativeLayout mCdxtCoordinateRel;

    /**
     * No-load voltage in millivolts, clamped to zero if negative; shown and saved divided by 1000
     * as volts.
     */
    private float kzV = 0.0f;
    /**
     * Loaded voltage in millivolts, the lowest reading. It is boxed, but initUpdateUI sets it to 0
     * before initSaveData, its only caller, divides it.
     */
    private Float yzV;
    /**
     * Ripple in millivolts; keeps its previous value, zero at first, when the reading list is
     * empty.
     */
    private float bwV;


    /**
     * Holds the same list object as CmdUtils.cdV, not a copy, so sorting it here reorders the
     * shared list too.
     */
    private List<Float> cdV;

    /**
     * Grade text filled by initSetResult and saved by initSaveData, so grading has to happen
     * before saving.
     */
    private String resultStr;

    /**
     * Set only on the history path, from the intent's historyId extra.
     */
    private String historyId;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these two actions, so getAction is never null here.
            switch (intent.getAction()) {

                case "CDXTCSFINISHACTION":
                    //点亮
                    initUpdateUI();
                    break;
                case "BLEDISCONNECTACTION":
                    finish();
                    break;

            }

        }
    };

    /**
     * Everything shown comes from CmdUtils' state when the finish broadcast arrives. The last
     * three calls keep their order because initSaveData stores the resultStr that initSetResult
     * fills.
     */
    private void initUpdateUI() {

        mSweepAnimLinear.setVisibility(View.GONE);
        mCdxtWholeLinear.setVisibility(View.VISIBLE);

        //更新真正的ui，
        CmdUtils cmdUtil = CmdUtils.getInstance();
        cdV = cmdUtil.cdV;
        Log.e("CDXT", "cdV=" + cdV.toString());

        // Reset to zero so an empty reading list still saves a loaded voltage of 0; the labels
        // then keep their layout text.
        yzV = 0.0f;
        if (cdV.size() > 0) {
            //对电压V进行排序
            Collections.sort(cdV);
            // After the ascending sort the first element is the minimum, taken as the loaded
            // voltage. For readings 13800, 14200 and 13600 it is 13600, shown as 13.6 V before
            // formatting.
            yzV = cdV.get(0);
            if(yzV<0){
                yzV=0.0f;
            }

            mYouzaidianyaContent.setText(NumUtils.getDecimalFormat().format(yzV / 1000) + "V");
            //波纹电压
            if(cdV.size()>2){
                // Ripple is the spread between the largest and smallest reading divided by six:
                // for 13600 to 14200 that is 600 / 6 = 100 mV. With one or two readings the else
                // branch subtracts a value from itself, so the ripple is zero.
                bwV = (cdV.get(cdV.size() - 1) - cdV.get(0)) / 6;
            }else{
                bwV = (cdV.get(0) - cdV.get(0)) / 6;
            }

            if(bwV<0){
                bwV=0.0f;
            }

            mBoWenDianYaContent.setText(NumUtils.getDecimalFormat().format(bwV) + "mV");

        }

        //空载电压
        kzV = CmdUtils.getInstance().cd_kzvol;



        // kzV is read from CmdUtils.cd_kzvol in millivolts and clamped to zero if negative; 14100
        // is shown as 14.1 V before formatting.
        if (kzV < 0) {
            kzV = 0.0f;
        }

        mKongzaidianyaContent.setText(NumUtils.getDecimalFormat().format(kzV / 1000) + "V");

        //设置折线图
        initSetCharData(cdV);
        //显示结果四个特状态
        initSetResult(kzV);
        initSaveData();
    }

    private void initSetCharData(List<Float> dvs) {

        List<Entry> yVals1 = new ArrayList<>();
        // Plots each reading at x = 0, 10, 20, … The readings are in mV; volts times 3 puts 10–20 V
        // on the fixed 30–60 Y range set in initSetCharView, e.g. 13500 gives 40.5.
        for (int i = 0; i < dvs.size(); i++) {
            double value = dvs.get(i) / 1000 * 3;
            // Formatting then parsing rounds each plotted value to NumUtils' decimal format. The
            // list was sorted in initUpdateUI, so the curve runs from lowest to highest reading
            // rather than in arrival order.
            yVals1.add(new Entry(i*10, Float.parseFloat(NumUtils.getDecimalFormat().format(value))));
        }


        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, getString(R.string.chongDianXiTongCeShi));

        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置曲线弧度
        int color = Color.rgb(7,211,248);
        set1.setColor(color);//设置曲线的颜色
        // Clearing the label after construction keeps the title string passed to the constructor
        // out of the legend.
        set1.setLabel("");//设置图例里的标签
        set1.setDrawValues(false);
        set1.setDrawCircles(false);

        LineData data = new LineData(set1);//创建LineData对象 属于LineChart折线图的数据集合

        mChart.animateX(4000);//设置折线图左右显示动画
        mChart.animateY(3000);
        mChart.animateXY(3000, 3000);//设置折线图上下显示动画
        // 更新数据
        mChart.setData(data);
        mChart.invalidate();

    }

    //显示结果
    private void initSetResult(float kzVol) {

        resultStr = "";
        // kzVol arrives in millivolts and is graded in volts: above 14.7 is high, 13.5 to 14.7 is
        // fine, above 12.8 and below 13.5 is low, anything else takes the last branch. For 14100
        // the value is 14.1, so the second branch applies.
        double kzvv = kzVol / 1000;
        if (kzvv > 14.7) {
            mCdxtResultBg.setBackgroundResource(R.mipmap.jiancecha);
            mCdxtResultTextView.setText(getString(R.string.cdpiangao));
            resultStr = getString(R.string.cdpiangao);
        } else if (kzvv >= 13.5 && kzvv <= 14.7) {

            mCdxtResultBg.setBackgroundResource(R.mipmap.jiancehao);
            mCdxtResultTextView.setText(getString(R.string.cdpianok));
            resultStr = getString(R.string.cdpianok);
        } else if (kzvv > 12.8 && kzvv < 13.5) {
            mCdxtResultBg.setBackgroundResource(R.mipmap.jiancezhong);
            mCdxtResultTextView.setText(getString(R.string.cdpiandi));
            resultStr = getString(R.string.cdpiandi);
        } else {
            // Reached at or below 12.8 V, including a no-load voltage clamped to zero.
            mCdxtResultBg.setBackgroundResource(R.mipmap.jiancecha);
            mCdxtResultTextView.setText(getString(R.string.cdfdjerror));
            resultStr = getString(R.string.cdfdjerror);
        }

    }

    @Override
    protected void initData() {
        // Registering before reading the intent means the finish broadcast is already listened for
        // when the animation starts.
        initRegisterBroadCast();
        //获取数据
        initGetIntent();
    }

    //开启扇形图动画
    public void startWeepAnim() {
        //1.扇形的启动结束角度启动
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.sweepviewanim);
        // Plays the sweep animation, then clears the shared cd_startState on CmdUtils before any
        // result arrives.
        mSweepView.startAnimation(animation);

        //重置
        CmdUtils.getInstance().cd_startState = 0;
    }

    private void initGetIntent() {
        String action = getIntent().getAction();
        if (action != null && !action.isEmpty()) {

            // Only this action starts the animation. HISTORYTOACTION shows the saved row of the
            // String extra historyId. A null, empty or other action leaves the layout's visibility.
            if (action.equals("DCCSSELECTTOCDXTACTIVITY")) {
                Log.e("DCJCResultActivity", "DCCSSELECTTOQDXTCSACTIVITY=");
                startWeepAnim();
            } else if (action.equals("HISTORYTOACTION")) {
                mSweepAnimLinear.setVisibility(View.GONE);
                mCdxtWholeLinear.setVisibility(View.VISIBLE);
                // The extra must parse as a long; a missing or non-numeric extra makes
                // Long.parseLong throw.
                historyId = getIntent().getStringExtra("historyId");
                HistoryEntity historyEntity = SQLUtils.listHistoryEntityById(Long.parseLong(historyId));
                // A missing row leaves the result panel showing its layout defaults.
                if (historyEntity != null) {
                    mYouzaidianyaContent.setText(historyEntity.getCdLoadVoltage() + "V");
                    mBoWenDianYaContent.setText(historyEntity.getCdRippleVoltage() + "mV");
                    mKongzaidianyaContent.setText(historyEntity.getCdNoLoadVoltage() + "V");
                    // The stored no-load string is in volts, so it is multiplied by 1000 back to
                    // the millivolts initSetResult expects; nothing is saved on this path.
                    initSetResult(Float.parseFloat(historyEntity.getCdNoLoadVoltage()) * 1000);
                }
            }
        }

    }

    private void initRegisterBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CDXTCSFINISHACTION");
        intentFilter.addAction("BLEDISCONNECTACTION");
        registerReceiver(receiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        // The stop broadcast goes out on every destruction, whether the test finished, the user
        // backed out or the device disconnected.
        super.onDestroy();
        //发送停止线程
        initSendStopThread();

        //反注册eventbus
        EventBus.getDefault().unregister(this);
        // unregisterReceiver throws for a receiver that was never registered, so this relies on
        // initData having run.
        unregisterReceiver(receiver);
    }

    private void initSendStopThread() {
        sendBroadcast(new Intent("CDXTCSSTOPACTION"));
    }

    private void iniSendCDBroadCast() {
        sendBroadcast(new Intent("CDXTCSSTARTACTION"));
    }

    private void initSaveData() {
        Calendar c = Calendar.getInstance();
        HistoryEntity historyEntity = new HistoryEntity();
        // Calendar months start at zero, hence the +1. The month is not zero-padded, so March
        // gives a value ending in -3.
        historyEntity.setYearAndMonth(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1));
        historyEntity.setType(Constans.TYPE_CDXTCS);
        historyEntity.setTimeStanp(System.currentTimeMillis());
        // Device address and name come from preferences under these keys, not from the test
        // readings.
        historyEntity.setDeviceAddress(PreferenceUtils.getString(this, "CONNECTINGDEVICEADDRESS"));
        historyEntity.setDeviceName(PreferenceUtils.getString(this, "CONNECTINGDEVICENAME"));
        // Values are stored as the same formatted strings shown on screen: volts for load and
        // no-load, millivolts for ripple. The history path reads them back in those units.
        historyEntity.setCdLoadVoltage(NumUtils.getDecimalFormat().format(yzV / 1000));
        historyEntity.setCdRippleVoltage(NumUtils.getDecimalFormat().format(bwV));
        historyEntity.setCdNoLoadVoltage(NumUtils.getDecimalFormat().format(kzV / 1000));
        historyEntity.setCdResult(resultStr);
        SQLUtils.insertHistoryEntity(historyEntity);
    }

    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.chongDianXiTongCeShi));

    }


    @Override
    protected void initView() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_chong_dian_xtcs);

        ViewUtils.bind(this);
        //注册eventbus
        EventBus.getDefault().register(this);
        // Chart setup uses mChart, so it has to follow ViewUtils.bind.
        initSetCharView();
    }

    //切换语言后刷新界面文字
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        Log.d("test", "LangeChangeActivity got message:" + event);
        // Re-applies the current language to every view under the content root after a ClassEvent.
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }


    private void initSetCharView() {

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.enableGridDashedLine(5f, 5f, 1);//设置Y轴网格线为虚线


        leftAxis.setAxisLineColor(Color.rgb(28, 98, 108));//设置Y轴颜色
        leftAxis.setAxisLineWidth(2f);

        // The Y range is fixed at 30 to 60 with labels hidden, matching the ×3 scaling in
        // initSetCharData; readings outside 10 to 20 V plot off this range.
        leftAxis.setAxisMinimum(30f);//设置Y轴最小值
        leftAxis.setLabelCount(3);

        //设置Y轴是否显示数据
        leftAxis.setDrawLabels(false);
        leftAxis.setAxisMaximum(60);//设置Y轴最大值
        leftAxis.setDrawZeroLine(false);//是否绘制0所在的网格线,不显示y=0的粗线

        leftAxis.setTextSize(8f);
        leftAxis.setTextColor(Color.WHITE);


        XAxis xAxis = mChart.getXAxis();
        xAxis.setAxisLineColor(Color.rgb(28, 98, 108));//设置X轴颜色
        xAxis.setAxisLineWidth(2f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴数据在底部
        xAxis.enableGridDashedLine(5f, 5f, 1);//设置X轴网格线为虚线
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelRotationAngle(5f);

        xAxis.setDrawLabels(false);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.WHITE);


        // Only the left axis is drawn; the right one is disabled.
        mChart.getAxisRight().setEnabled(false);
    }


}
