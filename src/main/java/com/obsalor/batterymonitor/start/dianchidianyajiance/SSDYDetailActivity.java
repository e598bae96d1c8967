/*
 * Plots live battery voltage for the current day on a 24-hour axis, with x as minutes since local
 * midnight, and can switch to a stored day chosen from a calendar. setContentView binds the views,
 * styles the axes, seeds the line through initSetCharData and broadcasts SSDYDETAILTACTION.
 * initReg registers the receiver and computes minuteOffset. Each SSDYDETAILSTARTACTION broadcast
 * reads CmdUtils' current value and appends it one minute after the last point. entries feeds the
 * chart and curEntries collects points for saveData, which on destroy merges them into today's
 * stored JSON that showData later reads back.
 */
package com.obsalor.batterymonitor.start.dianchidianyajiance;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.dao.CurEntry;
import com.obsalor.batterymonitor.dao.SSDYHistoryEntity;
import com.obsalor.batterymonitor.uitils.MyMarkerView;
import com.obsalor.batterymonitor.uitils.NumUtils;
import com.obsalor.batterymonitor.uitils.SQLUtils;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 实时电压详情
 */

public class SSDYDetailActivity extends BaseActivity {

    List<Float> dcdyVCur;
    @ViewById(R.id.lineChart)
    private LineChart mChart;
    /**
     * Kept so initAddSSDY can read the x maximum (1440) to detect midnight.
     */
    private XAxis xAxis;
    private LineData lineData;
    private LineDataSet dataSet;
    /**
     * The list the chart draws from: LineDataSet keeps this list itself rather than a copy, so
     * adding to or clearing it changes the line once notifyDataSetChanged, notifyDataChanged and
     * invalidate run.
     */
    private List<Entry> entries;

    //每条线上的点
    private List<CurEntry> curEntries;

    /**
     * 线开始的偏移量（当天零点起的分钟数）
     */
    private int minuteOffset;
    /**
     * Set from the "dy" Intent extra; 0 when the extra is absent.
     */
    private float dcdy_val;
    /**
     * Registered in initReg and unregistered in onDestroy; SSDYADDACTION is accepted but does
     * nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "SSDYDETAILSTARTACTION":
                    // The broadcast carries no data; the value is read from the singleton when the
                    // broadcast arrives.
                    initAddSSDY(CmdUtils.getInstance().dcdy_dangqian_val);
                    break;
                case "SSDYADDACTION":
                    break;
            }
        }
    };

    /**
     * 绘图方法
     *
     * @param ssdyCur
     */
    private void initAddSSDY(float ssdyCur) {

        // The starting placeholder counts toward numCur, so the first reading lands at
        // minuteOffset+1; once the placeholder is dropped, minuteOffset moves up one in its place.
        // At 08:30 local (offset 510), readings go to x = 511, 512 and so on, one minute per
        // reading.
        int numCur = entries.size();
        int time = numCur + minuteOffset;
        // Divides by 1000 and rounds through NumUtils' decimal format by formatting and parsing
        // back, so 12345 plots near 12.345, inside the 9 to 30 y range.
        String voltText = NumUtils.getDecimalFormat().format(ssdyCur / 1000);
        float volts = Float.parseFloat(voltText);
        // numCur equals entries.size(), so this appends to the end of the line.
        entries.add(numCur, new Entry(time, volts));
        curEntries.add(numCur, new CurEntry(time, volts));

        // A reading that reaches the x maximum (1440) falls on midnight: the visible line restarts
        // with this reading at x=0 and later readings count on from there. curEntries keeps its
        // earlier points and holds this reading once, at x=0.
        if (time >= xAxis.getAxisMaximum()) {
            // With minuteOffset at 0 and entries one long, the next reading lands at x = 1.
            minuteOffset = 0;
            entries.clear();
            entries.add(new Entry(0, volts));
            curEntries.set(numCur, new CurEntry(0, volts));
        }

        if (entries.size() != 0) {
            float firstX = entries.get(0).getX();
            double firstY = entries.get(0).getY();
            // Drops the leading (0, 0) placeholder: it is built before minuteOffset is known, so
            // it sits at x=0.
            if (firstX == 0 && firstY == 0.0) {
                entries.remove(0);
                curEntries.remove(0);
                minuteOffset++;
            }
        }


        // The dataset first recomputes its bounds from entries, LineData then aggregates them, and
        // invalidate redraws.
        dataSet.notifyDataSetChanged();
        lineData.notifyDataChanged();
        mChart.invalidate();
    }

    /**
     * 构建线
     */
    private void initSetCharData() {
        dcdy_val = getIntent().getFloatExtra("dy", 0);
        dcdyVCur = new ArrayList<>();
        entries = new ArrayList<>();
        curEntries = new ArrayList<>();
        // Seeds the line with value 0, which lies below the y-axis minimum of 9. minuteOffset is
        // still 0 here (initView computes it later), so the seed sits at x=0 and the first
        // reading drops it. curEntries gets the same point.
        entries.add(new Entry(minuteOffset, 0f));
        curEntries.add(new CurEntry(minuteOffset, 0f));
        dataSet = new LineDataSet(entries, getString(R.string.dianChiDianYaJianCe));

        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setColor(Color.rgb(7, 211, 248));
        dataSet.setLabel("");
        dataSet.setValueTextColor(Color.WHITE);

        // Two-decimal value labels, so 12.5 would show as 12.50; they only appear if value drawing
        // is on, which setDrawValues(false) below turns off.
        final DecimalFormat mFormat = new DecimalFormat("#0.00");
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                return mFormat.format(value);
            }
        });
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);

        // mChart keeps this lineData, and initAddSSDY and showData notify it after editing
        // entries.
        lineData = new LineData(dataSet);
        // set data
        mChart.setData(lineData);

        mChart.invalidate();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initReg();
    }

    private void initReg() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("SSDYDETAILSTARTACTION");
        filter.addAction("SSDYADDACTION");

        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, filter);

        long time = System.currentTimeMillis();

        title.setText(NumUtils.stampToyyyyMMdd(time));

        // 当地时间零点起的分钟数
        long localTime = time + TimeZone.getDefault().getOffset(time);
        int msOfDay = (int) (localTime % (24 * 60 * 60 * 1000L));
        // Example: at 00:30 UTC in a zone eight hours ahead, local time is 08:30, msOfDay is
        // 30,600,000 and minuteOffset is 510.
        minuteOffset = msOfDay / 1000 / 60;

        Log.e("lllll", "lllll=" + minuteOffset);
    }

    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView title;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A session's points reach the database only here, when the screen is destroyed; the stop
        // broadcast follows after the receiver is removed.
        saveData();
        unregisterReceiver(receiver);

        Intent intentQX = new Intent();
        intentQX.setAction("SSDYDETAILTESTSTOPACTION");
        sendBroadcast(intentQX);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dcdyjcdtail_aactivit);
        ViewUtils.bind(this);
        // initSetCharView also builds the line, before initView computes minuteOffset, and it
        // needs the injected mChart, so it must follow bind.
        initSetCharView();

        Intent intentQX = new Intent();
        intentQX.setAction("SSDYDETAILTACTION");
        // Sent only after the chart and its seeded line exist.
        sendBroadcast(intentQX);

    }


    @Override
    protected void initTitle() {

    }

    private void initSetCharView() {

        MyMarkerView mv = new MyMarkerView(SSDYDetailActivity.this, R.layout.custom_marker_view);
        mv.setOffset(-mv.getMeasuredWidth() / 2, 0);
        mChart.setMarker(mv);

        // 设置y轴
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.enableGridDashedLine(5f, 5f, 1f);
        leftAxis.setAxisLineColor(Color.rgb(28, 98, 108));
        leftAxis.setAxisLineWidth(2);
        // The y axis starts at 9, so the (0, 0) placeholder and any zero reading fall below the
        // visible range.
        leftAxis.setAxisMinimum(9f);
        leftAxis.setAxisMaximum(30f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setTextSize(8);
        leftAxis.setTextColor(Color.WHITE);

        // 设置x轴
        xAxis = mChart.getXAxis();
        xAxis.setAxisLineColor(Color.rgb(28, 98, 108));
        //轴线宽
        xAxis.setAxisLineWidth(2);
        //最小值、最大值
        xAxis.setAxisMinimum(0f);
        // 1440 minutes is one day; initAddSSDY treats reaching it as midnight.
        xAxis.setAxisMaximum(60 * 24);
        // Forcing 25 labels over 0 to 1440 spaces them exactly 60 apart, one per hour.
        xAxis.setLabelCount(25, true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(5f, 5f, 1f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextSize(8);
        xAxis.setTextColor(Color.WHITE);


        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Minutes become whole hours: 540 shows as 9, and integer division drops any
                // partial hour.
                return (((int) value / 60) + "");
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        // The line is built last, after the axes it is drawn against are set.
        initSetCharData();
    }

    @OnClick({R.id.toolBarCenterLeftImg, R.id.toolBarCenterTextView})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.toolBarCenterLeftImg:
                finish();
                break;
            case R.id.toolBarCenterTextView:

                Intent intentQX = new Intent();
                // The live test is stopped before history is browsed, because showData reuses
                // entries, the same list live readings append to; the receiver itself stays
                // registered.
                intentQX.setAction("SSDYDETAILTESTSTOPACTION");
                sendBroadcast(intentQX);

                Calendar c = Calendar.getInstance();

                // 显示对话框。
                DatePickerDialog dialog;
                dialog = new DatePickerDialog(SSDYDetailActivity.this,
                        R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            // 回填数据的处理。



                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months are 0-based, so March arrives as 2 and becomes
                                // 3.
                                month += 1;
                                String mMonth;
                                // Month and day are padded to two digits, so month 3 and day 5
                                // build the string year-03-05.
                                if (month < 10) {
                                    mMonth = "0" + month;
                                } else {
                                    mMonth = String.valueOf(month);
                                }
                                String mDay;
                                if (dayOfMonth <= 9) {
                                    mDay = "0" + dayOfMonth;
                                } else {
                                    mDay = String.valueOf(dayOfMonth);
                                }


                                String date = year + "-" + mMonth + "-" + mDay;
                                // showData may set the title from the stored record; the next line
                                // then sets it to the picked date either way.
                                showData(date);
                                title.setText(date);


                            }

                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = dialog.getDatePicker();
                // Future days cannot be picked.
                datePicker.setMaxDate(System.currentTimeMillis());//设置当前时间为最大时间
                dialog.show();

                break;
        }
    }

    /**
     * Empties the visible line, then merges this session's curEntries into today's record: stored
     * points are appended after the session's points and the combined list replaces the stored
     * JSON. Today is taken at save time, so a session that crossed midnight is filed under the new
     * day.
     */
    public void saveData() {
        entries.clear();
        Calendar c = Calendar.getInstance();
        long timeMillis = c.getTimeInMillis();
        String today = NumUtils.stampToyyyyMMdd(timeMillis);
        // Converting the date string back to a stamp gives the record id, so every save on the
        // same day uses the same id.
        long timestamp = NumUtils.yyyyMMddToStamp(today);
        SSDYHistoryEntity entity = new SSDYHistoryEntity();
        entity.setId(timestamp);
        entity.setTime(today);
        SSDYHistoryEntity stored = SQLUtils.listSSDYHistoryEntityById(timestamp);

        if (stored != null) {
            String jsonS = stored.getEntrieJsons();
            // Missing JSON or an empty array adds nothing, but the record is still rewritten with
            // curEntries.
            if (jsonS != null && !jsonS.equals("[]")) {
                List<CurEntry> curEntriesJson = new Gson().fromJson(jsonS, new TypeToken<List<CurEntry>>() {
                }.getType());
                curEntries.addAll(curEntriesJson);
            }
            entity.setEntrieJsons(new Gson().toJson(curEntries));
            SQLUtils.modifySSDYHistoryEntity(entity);
        } else {
            entity.setEntrieJsons(new Gson().toJson(curEntries));
            SQLUtils.insertSSDYHistoryEntity(entity);
        }
    }

    /**
     * Replaces the visible line with one stored day. With no record for the date, scaling is
     * turned off and a single (0, 0) point, below the y minimum, is drawn instead.
     */
    public void showData(String date) {


        entries.clear();

        long timestamp = NumUtils.yyyyMMddToStamp(date);
        SSDYHistoryEntity stored = SQLUtils.listSSDYHistoryEntityById(timestamp);
        if (stored != null) {
            mChart.setScaleXEnabled(true);
            mChart.setScaleYEnabled(true);
            title.setText(stored.getTime());
            String jsonS = stored.getEntrieJsons();
            if (jsonS != null && !jsonS.equals("[]")) {

                List<CurEntry> curEntriesJson = new Gson().fromJson(jsonS, new TypeToken<List<CurEntry>>() {
                }.getType());
                for (CurEntry curEntry : curEntriesJson) {
                    // Skips the seeded placeholder, which saveData stores when no reading arrived
                    // to replace it.
                    if (curEntry.getIndex() == 0 && curEntry.getValue() == 0.0) {
                        continue;
                    }
                    entries.add(new Entry(curEntry.getIndex(), curEntry.getValue()));
                }
                if (entries.size() != 0) {
                    dataSet.notifyDataSetChanged();
                    lineData.notifyDataChanged();
                    mChart.invalidate();
                } else {

                    Toast.makeText(this, "当天没有数据", Toast.LENGTH_SHORT).show();

                }

            } else {

                Toast.makeText(this, "当天没有数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            mChart.setScaleXEnabled(false);
            mChart.setScaleYEnabled(false);
            entries.add(new Entry(0, 0));
            dataSet.notifyDataSetChanged();
            lineData.notifyDataChanged();
            mChart.invalidate();
            Toast.makeText(this, "当天没有数据", Toast.LENGTH_SHORT).show();
        }
    }

}
