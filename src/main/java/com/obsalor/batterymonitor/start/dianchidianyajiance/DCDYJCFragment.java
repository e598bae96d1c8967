/*
 * Shows a compact battery-voltage line chart and a progress bar, switched by two public methods.
 * initUpdateUI shows the progress bar in place of the chart. initUpdate255UI swaps back to the
 * chart and plots the list held in CmdUtils' dcdyV, with the same zero filtering and /1000 scaling
 * as DCDYJCDetailActivity. Tapping the chart opens DCDYJCDetailActivity with the list stored by
 * the latest initUpdate255UI. Both update methods use views found in onCreateView, so they only
 * work once the view exists.
 */
package com.obsalor.batterymonitor.start.dianchidianyajiance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.uitils.MyMarkerView;
import com.obsalor.batterymonitor.uitils.NumUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DCDYJCFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Nonzero readings from the last plotted list; each point's x value indexes into it.
     */
    List<Float> dcdyVCur;
    private View mView;
    private LineChart mChart;
    private String mParam1;
    private String mParam2;
    private float dcdy_val = 0.5f;
    private ProgressBar mDcdyjcCoordinateProgressBar;
    private String dcdy_valCur;
    private String timeRep;
    private int sweepPercent;
    private String ccaPercent;
    /**
     * The same list object CmdUtils' dcdyV held at the last initUpdate255UI; the chart click sends
     * it to the detail screen.
     */
    private List<Float> dcdyV250Yuanshi;
    private Context mContext;
    public DCDYJCFragment() {
    }

    /**
     * Only this constructor sets mContext. The views use the fragment's own context instead, which
     * the no-arg constructor (newInstance, or the system rebuilding the fragment) also gets.
     */
    @SuppressLint("ValidFragment")
    public DCDYJCFragment(Context context) {
        mContext = context;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DCDYJCFragment.
     */

    public static DCDYJCFragment newInstance(String param1, String param2) {
        // Values go through the arguments Bundle rather than fields, since the framework restores
        // a fragment's arguments when it recreates it with the no-arg constructor.
        DCDYJCFragment fragment = new DCDYJCFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void initUpdate255UI() {
        // Both views are null until onCreateView has run.
        mDcdyjcCoordinateProgressBar.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);
        List<Float> dcdyV = CmdUtils.getInstance().dcdyV;
        Log.e("DCDYJC", "initSetCharDatadcdyV0=" + dcdyV.toString());
        // An empty list is still plotted below: initSetCharData falls through to an empty chart,
        // so this toast is the only sign that there is no data.
        if (dcdyV.size() == 0) {
            Toast.makeText(getContext(), getString(R.string.dcdynodata), Toast.LENGTH_SHORT).show();
        }
        // Kept by reference, not copied, so the chart click later sends whatever this list object
        // holds at that moment.
        dcdyV250Yuanshi = dcdyV;
        initSetCharData(dcdyV250Yuanshi);
        Log.e("DCDYJC", "dcdyV=" + dcdyV.toString() + ",v=" + dcdy_valCur +
                ",timeRep=" + timeRep
                + ",percent=" + sweepPercent);
    }

    public void initUpdateUI() {
        // The chart stays hidden until initUpdate255UI swaps the two views back.
        mDcdyjcCoordinateProgressBar.setVisibility(View.VISIBLE);
        mChart.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was built through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mView = inflater.inflate(R.layout.fragment_dcdyjc, container, false);
        // initView must run first: it finds mChart, which initSetCharView then configures.
        initView();
        initSetCharView();
        return mView;
    }


    private void initView() {
        mChart = mView.findViewById(R.id.dcdyjcCoordinateLineChart);
        mDcdyjcCoordinateProgressBar = mView.findViewById(R.id.dcdyjcCoordinateProgressBar);
        // 点击图表打开全屏的存储记录
        mChart.setOnClickListener(v -> startActivity(new Intent(getContext(), DCDYJCDetailActivity.class)
                .putExtra("dcdyV250Yuanshi", (Serializable) dcdyV250Yuanshi)));

    }

    private void initSetCharData(List<Float> dcdyVNew) {
        dcdyVCur = new ArrayList<>();
        // Zero readings are dropped and the rest renumbered from 0: [0, 13000, 13100] plots two
        // points, at x=0 and x=1, with y near 13.0 and 13.1.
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
                // Formatting with NumUtils' decimal format and parsing the text back rounds the
                // volts to that format's precision.
                String voltText = NumUtils.getDecimalFormat().format(val / 1000);
                values.add(new Entry(i, Float.parseFloat(voltText)));
            }
            // Each call builds a new dataset, so the chart shows only the latest list and never
            // accumulates earlier ones.
            LineDataSet set1;
            // create a dataset and give it a type
            set1 = new LineDataSet(values, getString(R.string.dianChiDianYaJianCe));
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setColor(Color.rgb(7, 211, 248));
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
        } else {
            // no values: show an empty chart
            mChart.animateX(4000);
            mChart.animateY(3000);
            mChart.animateXY(3000, 3000);
            // An empty LineData replaces any earlier line, so an old reading set does not stay on
            // screen.
            mChart.setData(new LineData());
            mChart.invalidate();
        }

    }

    private void initSetCharView() {

        // Uses the fragment's own context, not mContext.
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        // Shifts the marker left by half its measured width so it is centred over the touched
        // point.
        mv.setOffset(-mv.getMeasuredWidth() / 2, 0);
        mChart.setMarker(mv);

        // 设置y轴
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.enableGridDashedLine(5f, 5f, 1f);
        leftAxis.setAxisLineColor(Color.rgb(28, 98, 108));
        leftAxis.setAxisLineWidth(2);
        // A fixed 0 to 30 range on the scaled values; the axis does not follow the data.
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
        // The right axis is hidden so only the left one labels values.
        rightAxis.setEnabled(false);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
