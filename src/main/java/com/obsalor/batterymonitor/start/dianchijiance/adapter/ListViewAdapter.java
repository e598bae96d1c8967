/*
 * Feeds a list of model strings to a ListView, one row per string. getItem returns the string and
 * getItemId its position. Rows are recycled: a row is inflated only when the ListView offers none
 * to reuse, and every call resets the row's text.
 */
package com.obsalor.batterymonitor.start.dianchijiance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;

import java.util.List;

/**
 * JIS 型号弹窗列表，一行一个型号。行本身不处理点击，选择由 ListView 的 OnItemClickListener 处理。
 */
public class ListViewAdapter extends BaseAdapter {
    private List<String> data;
    private final LayoutInflater mInflater;

    public ListViewAdapter(Context context, List<String> data, PopupWindow popupWindow) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jislistview_item, parent, false);
        }
        ((TextView) convertView).setText(data.get(position));
        return convertView;
    }
}
