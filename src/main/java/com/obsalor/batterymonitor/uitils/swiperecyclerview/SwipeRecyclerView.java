package com.obsalor.batterymonitor.uitils.swiperecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A pull-to-refresh container around one RecyclerView, which it creates itself. Refresh is on
 * until setRefreshEnable(false); complete() ends a refresh in progress.
 */
public class SwipeRecyclerView extends SwipeRefreshLayout {
    private RecyclerView recyclerView;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    /**
     * Both lists hold every row at once and no screen registers an OnLoadListener, so there is
     * no next page to load: this only accepts the callers' setting.
     */
    public void setLoadMoreEnable(boolean enable) {
    }

    public void complete() {
        setRefreshing(false);
    }

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }
}
