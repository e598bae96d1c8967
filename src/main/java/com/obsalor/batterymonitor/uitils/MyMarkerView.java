/*
 * Chart marker that shows the touched point's Y value with two decimals and a "V" suffix. The
 * format always writes '.' as the decimal separator.
 */
package com.obsalor.batterymonitor.uitils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.obsalor.batterymonitor.R;

/**
 * 折线图上点击某点时显示的标记：该点的电压值（图表的 Y 值，单位 V）。
 */
public class MyMarkerView extends MarkerView {

    private TextView mMarkerValueText;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mMarkerValueText = findViewById(R.id.markerValueText);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        mMarkerValueText.setText(NumUtils.getDecimalFormat().format(e.getY()) + "V");
        // The text is set before super, because the library's refreshContent measures and lays out
        // the marker, so the marker is sized to the new text.
        super.refreshContent(e, highlight);
    }
}
