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
import android.widget.ImageView;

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
import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.uitils.MyMarkerView;
import com.obsalor.batterymonitor.uitils.NumUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows live voltage as a line chart. The X axis runs 0..150, with 30 units per minute, so one
 * unit is 2 s. Axis labels are clock times counted from startTime.
 */
public class SSDYFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Created empty in initSetCharData; nothing shown here reads or fills it.
     */
    List<Float> dcdyVCur;
    private String mParam1;
    private String mParam2;

    private LineChart mChart;
    private ImageView fangda;

    private View mView;
    private LineDataSet dataSet;

    private List<Entry> entries;
    private LineData lineData;
    private int hour;
    private int minute;
    private int second;

    private float dcdy_val;
    private XAxis xAxis;
    private long startTime;
    private Context mContext;

    public SSDYFragment() {
        // Required empty public constructor
    }

    /**
     * mContext is set only by this constructor. The marker view and onClick use the fragment's own
     * context instead, which the no-argument constructor (newInstance, or the system rebuilding
     * the fragment) also gets.
     */
    @SuppressLint("ValidFragment")
    public SSDYFragment(Context mContext) {
        this.mContext = mContext;
    }


    public static SSDYFragment newInstance(String param1, String param2) {
        SSDYFragment fragment = new SSDYFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 添加实时电压数据
     *
     * @param target 电压值（毫伏）
     */
    public void initAddSSDY(float target) {
        // Call only after onCreateView: entries, dataSet, lineData, xAxis and mChart are all
        // created there.
        int size = entries.size();
        // The latest reading in volts, passed to the detail screen.
        dcdy_val = target / 1000f;
        // A seed entry at (0,0) is removed on the first call, and that call's target is not
        // plotted.
        if (entries.size() != 0 && entries.get(0).getX() == 0 && entries.get(0).getY() == 0) {
            entries.remove(0);
        } else {
            // Millivolts to volts, rounded by NumUtils' format and parsed back, e.g. 12600 → 12.6.
            String voltText = NumUtils.getDecimalFormat().format(target / 1000f);
            // X is index plus a fixed offset of second/2. Once a point would reach the axis
            // maximum of 150, the trace restarts at X=0 and startTime moves to now, so labels start
            // from the restart time.
            if (size + (float) second / 2 >= xAxis.getAxisMaximum()) {
                startTime = System.currentTimeMillis();
                // After a restart the offset is 0, so X equals the entry index.
                second = 0;
                entries.clear();
                size = 0;
            }
            // Inserting at index size appends, keeping entries sorted by X as the chart expects.
            entries.add(size, new Entry(size + (float) second / 2, Float.parseFloat(voltText)));
            // Both data objects must recompute before invalidate, or the redraw uses stale bounds.
            dataSet.notifyDataSetChanged();
            lineData.notifyDataChanged();
            mChart.invalidate();
            // These views belong to the hosting DCDYJCActivity. The first plotted sample swaps the
            // sweep animation for the content.
            ((DCDYJCActivity) getActivity()).mDcdyjcWholeContentLinear.setVisibility(View.VISIBLE);
            ((DCDYJCActivity) getActivity()).mSweepAnimLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Runs from initSetCharView, after mChart has been found in the layout.
     */
    private void initSetCharData() {
        dcdyVCur = new ArrayList<>();
        entries = new ArrayList<>();
        // Seed point so the data set is never empty when handed to the chart.
        entries.add(new Entry(0, dcdy_val));
        // 每一个LineDataSet代表一条线
        dataSet = new LineDataSet(entries, getString(R.string.dianChiDianYaJianCe));
        dataSet.setMode(LineDataSet.Mode.LINEAR);//设置曲线值的圆滑度
        dataSet.setColor(Color.rgb(7, 211, 248));//设置线条颜色
        dataSet.setLabel("");
        dataSet.setValueTextColor(Color.WHITE);
        // Only used if value drawing is turned back on; values are hidden below.
        final DecimalFormat mFormat = new DecimalFormat("#0.00");
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return mFormat.format(value);
            }
        });
        dataSet.setDrawCircles(false);// 不绘制圆点
        dataSet.setDrawValues(false);

        // 将数据插入
        lineData = new LineData(dataSet);
        mChart.setData(lineData);
        mChart.invalidate();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ssdy, container, false);

        initView();
        initSetCharView();
        return mView;
    }

    private void initView() {
        mChart = mView.findViewById(R.id.mChart);
        fangda = mView.findViewById(R.id.fangda);
        fangda.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Seconds plus 6 gives 6..65, so the first points start 3..32.5 units in.
        second = calendar.get(Calendar.SECOND) + 6;
        startTime = System.currentTimeMillis();
    }

    private void initSetCharView() {
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setOffset(-mv.getMeasuredWidth() / 2, 0);
        mChart.setScaleXEnabled(false);
        mChart.setMarker(mv);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.enableGridDashedLine(5, 5, 1);
        leftAxis.setAxisLineColor(Color.rgb(28, 98, 108));//设置Y轴颜色
        leftAxis.setAxisLineWidth(2f);//设置Y轴的宽度
        // Y range is fixed at 9..30 V, so readings outside it are clipped.
        leftAxis.setAxisMinimum(9f);//设置Y轴的最小值
        leftAxis.setAxisMaximum(30f);//设置Y轴的最大值
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextSize(8f);
        leftAxis.setTextColor(Color.WHITE);
        //设置X轴
        xAxis = mChart.getXAxis();
        xAxis.setAxisLineColor(Color.rgb(28, 98, 108));//X轴颜色
        xAxis.setAxisLineWidth(2f);//设置X轴的宽度
        xAxis.setAxisMinimum(0f);//X轴最小值
        xAxis.setAxisMaximum(150f);//X轴最大值
        // Forcing 6 labels on 0..150 puts them at 0, 30, …, 150: one per minute.
        xAxis.setLabelCount(6, true);//设置label显示的数量
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置label在底部显示
        xAxis.enableGridDashedLine(5, 5, 1);
        xAxis.setAvoidFirstLastClipping(true);//避免首尾label被裁剪
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                Log.e("getFormattedValue", "vvvvv=" + value);
                Log.e("axisBase", "axisBase=" + axis.mAxisMaximum);
                // value/30 minutes after startTime, e.g. 60 → 2 min → startTime + 120000 ms.
                long labelTime = startTime + (long) (value / 30F * 60F * 1000F);
                return format.format(new Date(labelTime));
            }
        });


        //设置右方的Y轴是否显示
        YAxis axisRight = mChart.getAxisRight();
        axisRight.setEnabled(false);


        initSetCharData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fangda) {
            Intent intent = new Intent(getContext(), SSDYDetailActivity.class);
            intent.putExtra("dy", dcdy_val);
            startActivity(intent);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
