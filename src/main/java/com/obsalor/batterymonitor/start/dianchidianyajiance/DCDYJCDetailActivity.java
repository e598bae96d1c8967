/*
 * Shows a full-screen line chart of the voltage readings passed in the launching Intent under
 * "dcdyV250Yuanshi". setContentView inflates the layout, binds the annotated views and styles the
 * axes. initData reads the list and hands it to initSetCharData, which drops zero readings, scales
 * each remaining one by 1/1000 and plots it against its position. The chart must be bound before
 * either step touches it, and the toolbar's back image closes the screen.
 */
package com.obsalor.batterymonitor.start.dianchidianyajiance;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.uitils.MyMarkerView;
import com.obsalor.batterymonitor.uitils.NumUtils;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import java.util.ArrayList;
import java.util.List;

public class DCDYJCDetailActivity extends BaseActivity {
    /**
     * The list exactly as received from the Intent, zero readings included.
     */
    private List<Float> dcdyV250Yuanshi;
    /**
     * The readings left after zeros are removed; each plotted point's x value is its index in this
     * list.
     */
    List<Float> dcdyVCur;

    @ViewById(R.id.lineChart)
    private LineChart mChart;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

        // The cast is unchecked: the extra is only assumed to hold Float elements.
        dcdyV250Yuanshi = (List<Float>) getIntent().getSerializableExtra("dcdyV250Yuanshi");
        initSetCharData(dcdyV250Yuanshi);
    }

    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.dianChiDianYaJianCe));
    }
    private void initSetCharData(List<Float> dcdyVNew) {
        dcdyVCur = new ArrayList<>();
        // Zeros are removed rather than plotted, so x positions close up: readings [12500, 0,
        // 12600] become points at x=0 and x=1, not at 0 and 2.
        for (Float value : dcdyVNew) {
            if (value != 0) {
                dcdyVCur.add(value);
            }
        }
        Log.e("DCDYJC", "initSetCharDatadcdyV=" + ",dcdyV.size=" + dcdyVNew.size());
        ArrayList<Entry> values = new ArrayList<>();

        if (dcdyVCur.size() > 0) {
            for (int i = 0; i < dcdyVCur.size(); i++) {
                Float val = dcdyVCur.get(i);
                // Dividing by 1000, formatting with NumUtils' shared decimal format and parsing
                // the text back rounds each value to that format's precision before it is plotted.
                String voltText = NumUtils.getDecimalFormat().format(val / 1000);
                values.add(new Entry(i, Float.parseFloat(voltText)));
            }
        }
        // If every reading was zero, values is empty and the chart still receives a dataset, only
        // with no points.
        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(values, getString(R.string.dianChiDianYaJianCe));
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setColor(Color.rgb(7, 211, 248));
        // Clearing the label leaves the legend entry without text.
        set1.setLabel("");
        set1.setValueTextColor(Color.WHITE);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);


        // create a data object with the datasets
        LineData data = new LineData(set1);
        // set data
        mChart.animateX(4000);
        mChart.animateY(3000);
        mChart.animateXY(3000, 3000);
        mChart.setData(data);

        mChart.invalidate();
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dcdyjcdtail_aactivit);
        // bind injects the @ViewById fields and the @OnClick handler, so it must run before
        // initSetCharView reads mChart.
        ViewUtils.bind(this);
        initSetCharView();

    }

    @OnClick({R.id.toolBarCenterLeftImg})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.toolBarCenterLeftImg:
                finish();
                break;
        }
    }

    private void initSetCharView() {

        MyMarkerView mv = new MyMarkerView(DCDYJCDetailActivity.this, R.layout.custom_marker_view);
        // Shifts the marker left by half its measured width so it sits centred over the touched
        // point.
        mv.setOffset(-mv.getMeasuredWidth() / 2, 0);
        mChart.setMarker(mv);

        // 设置y轴
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.enableGridDashedLine(5f, 5f, 1f);
        leftAxis.setAxisLineColor(Color.rgb(28, 98, 108));
        leftAxis.setAxisLineWidth(2);
        // The range is fixed at 0 to 30 on the scaled values, so the axis does not rescale to the
        // readings.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(30f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextSize(8);
        leftAxis.setTextColor(Color.WHITE);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setAxisLineColor(Color.rgb(28, 98, 108));
        xAxis.setAxisLineWidth(2);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(5f, 5f, 1f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelRotationAngle(5f);
        xAxis.setTextSize(8);
        xAxis.setTextColor(Color.WHITE);
        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis carries value labels.
        rightAxis.setEnabled(false);
    }
}
