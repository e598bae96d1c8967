/*
 * Runs a starting-system test screen: on entry it calls BleService.startTZCDTest, registers a
 * broadcast receiver, then either broadcasts a request to start a test or shows a stored history
 * row. When QDXTCSFINISHACTION arrives, initCountQD reads the voltage samples (millivolts) held by
 * CmdUtils and reorders them around the lowest sample. From them it derives a start voltage and a
 * start time, shows a good or not-good verdict at 9.6 V, plots the curve and saves a
 * HistoryEntity. The continue button replays the sweep animation and resets CmdUtils.QDStart_TAG.
 * onDestroy broadcasts a stop and undoes the receiver and EventBus registrations made during
 * setup.
 */
package com.obsalor.batterymonitor.start.qidongxitongceshi;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.start.StartActivity;
import com.obsalor.batterymonitor.uitils.LogUtil;
import com.obsalor.batterymonitor.uitils.MyMarkerView;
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

public class QDXTCSActivity extends BaseActivity {

    @ViewById(R.id.qidongWholeLinear)
    private LinearLayout mQidongWholeLinear;
    @ViewById(R.id.toolBar)
    private Toolbar mToolBar;
    @ViewById(R.id.qidongTitleContentLinear)
    private LinearLayout mQidongTitleContentLinear;
    @ViewById(R.id.qdxtAnimLinear)
    private LinearLayout mQdxtAnimLinear;
    @ViewById(R.id.cdxtStartImg)
    private ImageView mCdxtStartImg;
    @ViewById(R.id.cdxtSugestureImg)
    private ImageView mCdxtSugestureImg;
    @ViewById(R.id.QDXTLayout)
    private QDXTLayout mQDXTLayout;
    @ViewById(R.id.sweepAnimLinear)
    private LinearLayout mSweepAnimLinear;
    @ViewById(R.id.sweepView)
    private SweepView mSweepView;
    @ViewById(R.id.cirCleView)
    private CirCleView mCirCleView;
    @ViewById(R.id.chart1)
    private LineChart mChart;
    @ViewById(R.id.qdxtcsCoordinateYTitle)
    private AppTextView mQdxtcsCoordinateYTitle;
    @ViewById(R.id.qdxtcsCoordinateXTitle)
    private AppTextView mQdxtcsCoordinateXTitle;
    @ViewById(R.id.qdxtcsCoordinateRel)
    private RelativeLayout mQdxtcsCoordinateRel;
    @ViewById(R.id.qdfuzaitishi)
    private AppTextView mQdfuzaitishi;
    @ViewById(R.id.toolBarCenterRightAppTextView)
    private AppTextView mToolBarCenterRightAppTextView;
    @ViewById(R.id.qdTimeText)
    private AppTextView mQdTimeText;
    @ViewById(R.id.qdVText)
    private AppTextView mQdVText;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.dianChiResultBg)
    private ImageView mDianChiResultBg;
    @ViewById(R.id.dianChiResultTextView)
    private AppTextView mDianChiResultTextView;
    @ViewById(R.id.toolBarLinear)
    private LinearLayout mToolBarLinear;
    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterRightImg0)
    private ImageView mToolBarCenterRightImg0;
    @ViewById(R.id.toolBarCenterRightImg1)
    private ImageView mToolBarCenterRightImg1;
    @ViewById(R.id.qdnextText)
    private AppTextView mQdnextText;
    private String bleAddress;
    /**
     * Same list object as CmdUtils.qdV, not a copy, so sorting it reorders the samples that
     * CmdUtils holds.
     */
    private List<Float> list;
    /**
     * The samples in arrival order, copied before the in-place sort so the position of the minimum
     * can still be found.
     */
    private List<Float> listSum;
    /**
     * Samples that arrived before the lowest one; its first entry later becomes the two lead-in
     * points of the curve.
     */
    private List<Float> listDelet;
    /**
     * The curve: samples from the lowest one onward, padded, given a lead-in and trimmed back to
     * the sample count; this is what gets plotted and stored as JSON.
     */
    private List<Float> listRemiDelet;
    private String qdV;
    /**
     * Start time in milliseconds, 20 ms per curve index.
     */
    private int qdTime;
    /**
     * Start voltage in millivolts; 0 means no sample rose far enough above the minimum, which also
     * forces qdTime to 0 in initCountQD.
     */
    private Float qdV2 = Float.valueOf(0);
    private boolean isFirstCheck0 = true;
    private boolean isFirstCheckresultLastTime = true;
    private int isFirstCheckresultLastTimePosition = 0;
    private Float minV;
    private Float firstV;
    private int positon2;
    private BleService bleService = new BleService();
    private int position;
    private int qdPositon;
    private String historyId;
    /**
     * JSON of the plotted curve in millivolts, saved as qdCurve and read back by the history
     * branch of initGetIntent.
     */
    private String qd250VJson;
    /**
     * Start voltage in volts as formatted text, shown on screen and saved as the row's voltage.
     */
    private String qdVCur;
    private String resultStr;
    private Float vCur;

    @Override
    protected void initData() {

        bleService.startTZCDTest();
        //点击继续是启动抖动动画
        mQdnextText.setOnClickListener(view -> {
            startWeepAnim();
        });

        // The receiver is registered before initGetIntent sends the test request, so it is already
        // listening when the test's broadcasts come back.
        registerBroadCast();

        initGetIntent();

    }


    /**
     * DCCSSELECTTOQDXTCSACTIVITY starts a new test. HISTORYTOACTION shows the row of extra historyId
     * and sends nothing. Any other or missing action leaves the layouts as inflated.
     */
    private void initGetIntent() {
        String action = getIntent().getAction();
        if (action != null && !action.isEmpty()) {
            if (action.equals("DCCSSELECTTOQDXTCSACTIVITY")) {
                Log.e("DCJCResultActivity", "DCCSSELECTTOQDXTCSACTIVITY=");
                initSendTest();
            } else if (action.equals("HISTORYTOACTION")) {
                mSweepAnimLinear.setVisibility(View.GONE);
                mQidongWholeLinear.setVisibility(View.VISIBLE);
                mQdxtAnimLinear.setVisibility(View.GONE);
                historyId = getIntent().getStringExtra("historyId");
                // A missing or non-numeric historyId makes Long.parseLong throw; a null row leaves
                // the result views as inflated.
                HistoryEntity historyEntity = SQLUtils.listHistoryEntityById(Long.parseLong(historyId));
                if (historyEntity != null) {
                    mQdTimeText.setText(historyEntity.getQdTime() + "ms");
                    mQdVText.setText(historyEntity.getQdVoltage() + "V");
                    // Same 9.6 V threshold as initCountQD; the stored voltage is the volt text
                    // that initCountQD saved from qdVCur.
                    boolean hao = Float.parseFloat(historyEntity.getQdVoltage()) >= 9.6;
                    mDianChiResultBg.setBackgroundResource(hao ? R.mipmap.jiancehao : R.mipmap.jiancezhong);
                    mDianChiResultTextView.setText(getString(hao ? R.string.qdhao : R.string.qdnothao));
                    // The stored curve holds millivolts, and initSetChar divides by 1000, just as
                    // it does for a live test.
                    initSetChar(new Gson().fromJson(historyEntity.getQdCurve(), new TypeToken<List<Float>>() {
                    }.getType()));
                }
            }
        }
    }

    private void initSendTest() {
        Intent intent = new Intent("BLESERVICEQDXTCSACTION");
        sendBroadcast(intent);
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("QDXTCSFINISHACTION");//启动成功
        intentFilter.addAction("QDXTERRORACTION");//启动错误
        intentFilter.addAction("QDXTSHOWOKACTION");//显示继续的按钮
        intentFilter.addAction("BLEDISCONNECTACTION");//蓝牙断连
        registerReceiver(receiver, intentFilter);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // QDXTCSFINISHACTION triggers the count, QDXTSHOWOKACTION shows the continue button,
            // and the error and disconnect actions both close the screen.
            switch (intent.getAction()) {
                case "QDXTCSFINISHACTION":
                    initCountQD();
                    break;
                case "QDXTERRORACTION":


                    // The caller receives QDXTERRORRESULTCODE, with this Intent as the result
                    // data, when the activity finishes.
                    QDXTCSActivity.this.setResult(Constans.QDXTERRORRESULTCODE, new Intent(QDXTCSActivity.this, StartActivity.class));//回调到startactivity
                    finish();
                    break;
                case "QDXTSHOWOKACTION":
                    showOkButton();//显示继续按钮
                    break;
                case "BLEDISCONNECTACTION":
                    finish();
                    break;
            }
        }
    };

    private void showOkButton() {
        mQdnextText.setVisibility(View.VISIBLE);
    }

    private int positionH;
    private boolean isFirstCheck = true;
    private  boolean isFirstVCheck = true ;

    /**
     * Counts the result like initCountQD, but with a 1 V rise threshold, no 810 ms floor and no
     * save. The time comes from the index of the first qualifying sample, not from the recovery
     * point.
     */
    private void initCountQD2() {
        isFirstCheck = true;
        isFirstVCheck = true ;
        qdV2 = 0f;
        positionH = 0;
        listSum = new ArrayList<>();
        listDelet = new ArrayList<>();
        listRemiDelet = new ArrayList<>();
        //初始化动画布局
        mSweepAnimLinear.setVisibility(View.GONE);
        mQidongWholeLinear.setVisibility(View.VISIBLE);
        mQdxtAnimLinear.setVisibility(View.GONE);

        CmdUtils cmdUtils = CmdUtils.getInstance();
        list = cmdUtils.qdV;
        LogUtil.e("listSum","qdVlistSum="+list.toString()+",qdVlistSumsize="+list.size());
        if (list.size() > 0) {
            listSum.clear();
            listSum.addAll(list);
            //排序提取出最小值
            Collections.sort(list);//sort() 用来对Collection进行排序 默认升序
            minV = list.get(0);
            //最小值在原始数据中的位置
            int minPosition = listSum.indexOf(minV);

            for (int i = 0; i < listSum.size(); i++) {
                if (i < minPosition) {
                    listDelet.add(listSum.get(i));
                } else {
                    listRemiDelet.add(listSum.get(i));
                }
            }
            for (int j = 0; j < listRemiDelet.size(); j++) {
                if (listRemiDelet.get(j) / 1000 - minV / 1000 >= 1f && isFirstCheck) {
                    positionH = j;
                    qdV2 = listRemiDelet.get(positionH);
                    isFirstCheck = false;
                }
            }
        } else {
            Log.e("cmd", "启动无效");
        }
        for (int i = 0; i < listDelet.size(); i++) {
            listRemiDelet.add(listDelet.get(0));
        }
        //若还没有高出最小值1V的电压点，则在补齐后的集合中再找一次
        if (qdV2 == 0) {
            for (int j = 0; j < listRemiDelet.size(); j++) {
                if (listRemiDelet.get(j) / 1000 - minV / 1000 >= 1f&&isFirstCheck) {
                    positionH = j;
                    qdV2 = listRemiDelet.get(positionH);
                    isFirstCheck = false;
                }
            }
        }
        position =  positionH + 2;
        qdTime = position * 20;

        LogUtil.e("listSum", "listDelet=" + listDelet.toString()+",listDelet.size="+listDelet.size()+"\nlistSumsize="+listRemiDelet.size()+",listRemiDelet="+listRemiDelet.toString());
        if (listDelet.size() > 0) {
            listRemiDelet.add(0, listDelet.get(0));
            listRemiDelet.add(1, listDelet.get(0));
        } else {
            if (listRemiDelet.size() > 1) {
                listDelet.add(listRemiDelet.get(listRemiDelet.size() - 1));
                listRemiDelet.add(0, listDelet.get(0));
                listRemiDelet.add(1, listDelet.get(0));
            }
        }
        listRemiDelet.remove(listRemiDelet.size()-1);
        listRemiDelet.remove(listRemiDelet.size()-2);
        initSetChar(listRemiDelet);

        if (qdV2 == null) {
            qdV2 = 0f;
        }
        //设置第一次时的启动电压显示
        mQdTimeText.setText(qdTime + "ms");
        qdVCur = NumUtils.getDecimalFormat().format(qdV2 / 1000);
        mQdVText.setText(qdVCur + "V");
        resultStr = "";
        if (qdV2 / 1000 != 0) {
            if (qdV2 / 1000 >= 9.6) {
                mDianChiResultBg.setBackgroundResource(R.mipmap.jiancehao);
                mDianChiResultTextView.setText(getString(R.string.qdhao));
                resultStr = getString(R.string.qdhao);
            } else {
                mDianChiResultBg.setBackgroundResource(R.mipmap.jiancezhong);
                mDianChiResultTextView.setText(getString(R.string.qdnothao));
                resultStr = getString(R.string.qdnothao);
            }
            Log.e("cmdutils", "qd finish");
        } else {
            mDianChiResultTextView.setText(getString(R.string.qdnothao));
            mDianChiResultBg.setBackgroundResource(R.mipmap.jiancezhong);
            resultStr = getString(R.string.qdnothao);
        }
    }

    /**
     * Turns the sample list into a curve, a start voltage (first sample at least 1.8 V above the
     * minimum), a start time (index where the curve recovers to within 1 V of its first point,
     * times 20 ms, at least 810 ms) and a verdict. It then saves all of them as a history row.
     */
    private void initCountQD() {
        isFirstCheck = true;
        isFirstVCheck = true;
        qdV2 = 0f;
        positionH = 0;
        listSum = new ArrayList<>();
        listDelet = new ArrayList<>();
        listRemiDelet = new ArrayList<>();
        //初始化动画布局
        mSweepAnimLinear.setVisibility(View.GONE);
        mQidongWholeLinear.setVisibility(View.VISIBLE);
        mQdxtAnimLinear.setVisibility(View.GONE);

        CmdUtils cmdUtils = CmdUtils.getInstance();
        // Holds millivolt samples; an empty list skips all the curve work and ends with qdV2 at 0.
        list = cmdUtils.qdV;
        LogUtil.e("listSum","qdVlistSum="+list.toString()+",qdVlistSumsize="+list.size());
        if (list.size() > 0) {
            listSum.clear();
            listSum.addAll(list);
            //排序提取出最小值
            Collections.sort(list);//sort() 用来对Collection进行排序 默认升序
            minV = list.get(0);
            //最小值在原始数据中的位置
            int minPosition = listSum.indexOf(minV);

            // Example: samples [12000, 11800, 8000, 9000, 11500] give minimum 8000 at index 2,
            // listDelet [12000, 11800] and listRemiDelet [8000, 9000, 11500].
            for (int i = 0; i < listSum.size(); i++) {
                if (i < minPosition) {
                    listDelet.add(listSum.get(i));
                } else {
                    listRemiDelet.add(listSum.get(i));
                }
            }
            // Pads with copies of the last sample until the curve is as long as the input; the
            // example becomes [8000, 9000, 11500, 11500, 11500].
            for (int i = 0; i < listDelet.size(); i++) {
                listRemiDelet.add(listRemiDelet.get(listRemiDelet.size()-1));
            }
            //取第一个高出最小值1.8V的电压点
            if (qdV2 == 0) {
                for (int j = 0; j < listRemiDelet.size(); j++) {
                    if (listRemiDelet.get(j) / 1000 - minV / 1000 >= 1.8f&&isFirstCheck) {
                        qdV2 = listRemiDelet.get(j);
                        isFirstCheck = false;
                    }
                }
            }
            LogUtil.e("listSum", "listDelet=" + listDelet.toString()+",listDelet.size="+listDelet.size()+"\nlistSumsize="+listRemiDelet.size()+",listRemiDelet="+listRemiDelet.toString());
            // Puts the first pre-minimum sample in front twice; the example becomes [12000, 12000,
            // 8000, 9000, 11500, 11500, 11500].
            if (listDelet.size() > 0) {
                listRemiDelet.add(0, listDelet.get(0));
                listRemiDelet.add(1, listDelet.get(0));
            } else {
                // When the first sample is already the minimum, the lead-in is made from the last
                // sample: 1000 mV below it for listDelet, then 1 mV less again for the two
                // inserts. A last value of 11500 gives two points of 10499.
                if (listRemiDelet.size() > 1) {
                    listDelet.add(listRemiDelet.get(listRemiDelet.size() - 1) - 1000f);
                    listRemiDelet.add(0, listDelet.get(0) - 1);
                    listRemiDelet.add(1, listDelet.get(0) - 1);
                }
            }
            // remove receives an int, so it removes by index, not by value: the last point goes
            // first, then the point at size minus 2 of the shortened list. The example ends as
            // [12000, 12000, 8000, 9000, 11500], five points for five samples.
            listRemiDelet.remove(listRemiDelet.size()-1);
            listRemiDelet.remove(listRemiDelet.size()-2);
            initSetChar(listRemiDelet);
            qd250VJson = new Gson().toJson(listRemiDelet);
            // firstV is the first plotted point. The dip stands at index 2 after the two inserts,
            // so the loop below finds the first index past it where the curve is back within 1 V.
            firstV = listRemiDelet.get(0);
            // In the example firstV is 12000, so the threshold is 11000: index 3 (9000) fails and
            // index 4 (11500) sets positionH to 4.
            for (int i = 0; i < listRemiDelet.size(); i++) {
                // isFirstVCheck is set back to true at the start of each count, so only the first
                // match of this test sets positionH.
                if (listRemiDelet.get(i) / 1000 - (firstV / 1000 - 1) >= 0 &&i >2 && isFirstVCheck) {
                    positionH = i;
                    isFirstVCheck = false;
                }
            }
        } else {
            Log.e("cmd", "启动无效");
        }
        // Example: positionH 4 gives position 6 and 120 ms, which the floor raises to 810 ms. With
        // no match, positionH stays 0, which gives 40 ms and then also 810 ms.
        position =  positionH + 2;
        qdTime = position * 20;
        if (qdTime<810){
            qdTime = 810;
        }
        // With no start voltage the time is reported as 0, overriding the floor.
        if (qdV2==0){
            qdTime =0 ;
        }
        LogUtil.e("listSum", "qdV2="+qdV2+",position="+position+",qdTime="+qdTime);
        //设置第一次时的启动电压显示
        mQdTimeText.setText(qdTime + "ms");
        // Converts millivolts to volts before formatting; 11500 becomes 11.5 V, which is at least
        // 9.6 and so counts as good.
        qdVCur = NumUtils.getDecimalFormat().format(qdV2 / 1000);
        mQdVText.setText(qdVCur + "V");
        resultStr = "";
        if (qdV2 / 1000 != 0) {
            if (qdV2 / 1000 >= 9.6) {
                mDianChiResultBg.setBackgroundResource(R.mipmap.jiancehao);
                mDianChiResultTextView.setText(getString(R.string.qdhao));
                resultStr = getString(R.string.qdhao);
            } else {
                mDianChiResultBg.setBackgroundResource(R.mipmap.jiancezhong);
                mDianChiResultTextView.setText(getString(R.string.qdnothao));
                resultStr = getString(R.string.qdnothao);
            }
            Log.e("cmdutils", "qd finish");
        } else {
            mDianChiResultTextView.setText(getString(R.string.qdnothao));
            mDianChiResultBg.setBackgroundResource(R.mipmap.jiancezhong);
            resultStr = getString(R.string.qdnothao);
        }
        // Runs last because the row reads qdTime, qdVCur, resultStr and qd250VJson, all set above;
        // with no samples, qd250VJson keeps whatever it held before.
        initSaveData();
    }

    /**
     * Plots one point per list entry at x equal to its index, in volts. Each value goes through
     * NumUtils' decimal format and back, rounding it to that format. An empty list plots 250 zero
     * points instead.
     */
    private void initSetChar(List<Float> list) {
        List<Entry> entries = new ArrayList<>();
        if (list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                entries.add(new Entry(i, Float.parseFloat(NumUtils.getDecimalFormat().format(list.get(i) / 1000))));
            }
        }else {
            for (int i = 0; i < 250; i++) {
                entries.add(new Entry(i,0));
            }
        }
        LineDataSet lineDataSet = new LineDataSet(entries, getString(R.string.qiDongXiTongCeShi) );
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setColor(Color.rgb(7, 211, 248));
        lineDataSet.setLabel("" );

        lineDataSet.setValueTextColor(Color.WHITE);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        LineData lineData = new LineData(lineDataSet);
        mChart.animateX(4000);
        mChart.animateY(3000);
        mChart.animateXY(3000, 3000);
        mChart.setData(lineData);
        mChart.invalidate();
    }

    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.qiDongXiTongCeShi));
    }

    @Override
    protected void initView() {
        initStartButtonListener();
    }

    private void initStartButtonListener() {
        mQDXTLayout.setOnStartButtonClickListener(rotation -> {
            //按下时根据旋转角度调整透明度
            mCdxtStartImg.setAlpha(1 - Math.abs(rotation) / 10 * 0.6f);
        });
        mQDXTLayout.setOnFinishListener(aBoolean -> {

        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_qdxtcs);
        // initSetCharView must follow this bind because it configures mChart, one of the @ViewById
        // fields.
        ViewUtils.bind(this);
        //菜单语言还原
        EventBus.getDefault().register(this);//注册了EventBus
        initSetCharView();
    }

    /**
     * Runs on the main thread, so views can be updated directly when a language change event
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        Log.d("test", "LangeChangeActivity got message:" + event);
        //LangeChange中更改语言需要发送CharSequence，然后被注册EventBus的Activity收到进行对应的UI适配修改
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }

    private void initSetCharView() {
        mChart.setVisibleXRangeMaximum(8);
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        // Set the marker to the chart
        mv.setOffset(-mv.getMeasuredWidth() / 2, 0);
        mChart.setMarker(mv);
        YAxis mYAxis = mChart.getAxisLeft();
        mYAxis.removeAllLimitLines();
        mYAxis.enableGridDashedLine(5, 5, 1);//虚线
        mYAxis.setAxisLineColor(Color.rgb(28, 98, 108));//轴线颜色
        mYAxis.setAxisLineWidth(2);//轴线宽度
        mYAxis.setDrawZeroLine(false);//y轴0线，y轴上第一个节点
        // Plotted values are volts, so this 8 to 15 range frames normal readings, while the
        // 250-zero fallback curve falls below it.
        mYAxis.setAxisMinimum(8f);//y轴设置最小值
        mYAxis.setAxisMaximum(15f);//y轴设置最大值

        mYAxis.setTextSize(8);//字体字号
        mYAxis.setTextColor(Color.WHITE);//设置字体颜色
        XAxis xAxis = mChart.getXAxis();
        xAxis.setAxisLineColor(Color.rgb(28, 98, 108));//轴线颜色
        xAxis.setAxisLineWidth(2);//轴线宽度
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(5, 5, 1);
        xAxis.setAvoidFirstLastClipping(true);//避免首尾标签被裁剪
        xAxis.setLabelRotationAngle(5);//标签倾斜
        xAxis.setTextSize(8);//字体字号
        xAxis.setTextColor(Color.WHITE);//设置字体颜色
        YAxis rightAxis = mChart.getAxisRight(); //设置图表右边的y轴禁用
        // Only the left axis is kept, which leaves a single voltage scale.
        rightAxis.setEnabled(false);

    }

    //toolbar的点击事件
    @OnClick(R.id.toolBarCenterLeftImg)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.toolBarCenterLeftImg:
                finish();
                break;
        }
    }

    public void startWeepAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.sweepviewanim);

        mSweepView.startAnimation(animation);


        //重置启动测试标志
        CmdUtils.getInstance();
        // Clears the start flag held by CmdUtils, then switches to the sweep layout and hides both
        // the result and start layouts.
        CmdUtils.QDStart_TAG = 0;
        mSweepAnimLinear.setVisibility(View.VISIBLE);
        mQidongWholeLinear.setVisibility(View.GONE);
        mQdxtAnimLinear.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the BLE side by broadcast to stop the test before the listeners are removed.
        initSendStopThread();
        EventBus.getDefault().unregister(this);//取消注册EventBus
        // Pairs with registerBroadCast in initData; after this the screen receives no more test
        // broadcasts.
        unregisterReceiver(receiver);
    }

    private void initSendStopThread() {
        Intent intent = new Intent("QDXTCSSTOPACTION");
        sendBroadcast(intent);
    }

    private void initSaveData() {
        Calendar c = Calendar.getInstance();
        HistoryEntity historyEntity = new HistoryEntity();
        // Calendar.MONTH counts from 0, hence the +1. The month is not zero-padded, so March ends
        // in "-3".
        historyEntity.setYearAndMonth(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1));
        historyEntity.setType(Constans.TYPE_QDXTCS);
        historyEntity.setTimeStanp(System.currentTimeMillis());
        // Device address and name are read from preferences under the keys CONNECTINGDEVICEADDRESS
        // and CONNECTINGDEVICENAME.
        historyEntity.setDeviceAddress(PreferenceUtils.getString(this, "CONNECTINGDEVICEADDRESS"));
        historyEntity.setDeviceName(PreferenceUtils.getString(this, "CONNECTINGDEVICENAME"));
        historyEntity.setQdTime(qdTime + "");
        historyEntity.setQdVoltage(qdVCur);
        historyEntity.setQdResult(resultStr);
        historyEntity.setQdCurve(qd250VJson);
        // The saved row is what initGetIntent's history branch loads again by id.
        SQLUtils.insertHistoryEntity(historyEntity);
    }
}
