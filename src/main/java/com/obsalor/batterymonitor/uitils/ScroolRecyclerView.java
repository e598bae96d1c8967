package com.obsalor.batterymonitor.uitils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 在可滚动的父布局中展开全部条目的 RecyclerView：高度按全部内容测量，自身不滚动
 */
public class ScroolRecyclerView extends RecyclerView {

    public ScroolRecyclerView(Context context) {
        super(context);
    }

    public ScroolRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScroolRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
