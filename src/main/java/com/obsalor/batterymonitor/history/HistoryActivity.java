/*
 * Loads every saved test, reverses the list so the newest comes first, and shows it through
 * HistoryAdapter. A tap passes the row's position back as the view tag. That position indexes the
 * same reversed list, and the row's type picks which result screen to open. The back arrow in the
 * toolbar simply finishes the screen.
 */
package com.obsalor.batterymonitor.history;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.history.adapter.HistoryAdapter;
import com.obsalor.batterymonitor.start.chongdianxitongceshi.ChongDianXTCSActivity;
import com.obsalor.batterymonitor.start.dianchijiance.DianChiJianCeResultActivity;
import com.obsalor.batterymonitor.start.qidongxitongceshi.QDXTCSActivity;
import com.obsalor.batterymonitor.uitils.SQLUtils;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import java.util.Collections;
import java.util.List;

/**
 * The saved tests, newest first. A tap reopens the test's own screen with action HISTORYTOACTION
 * and the row id as the String extra "historyId".
 */
public class HistoryActivity extends BaseActivity {

    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.historyRecyclerView)
    private RecyclerView mHistoryRecyclerView;
    @ViewById(R.id.historyEmptyText)
    private AppTextView mHistoryEmptyText;

    private List<HistoryEntity> historyEntities;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_history);
        ViewUtils.bind(this);
    }

    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.historyTitle));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The rows come in id order, which is the order they were saved in.
        historyEntities = SQLUtils.listAllHistoryEntity();
        // Reverses in place. The adapter gets this same list object, so its positions and the tap
        // lookup both refer to the reversed order.
        Collections.reverse(historyEntities);
        // Shows the empty message only when there are no rows. With zero rows, the RecyclerView
        // has nothing to draw.
        mHistoryEmptyText.setVisibility(historyEntities.isEmpty() ? View.VISIBLE : View.GONE);
        HistoryAdapter historyAdapter = new HistoryAdapter(this, historyEntities);
        // The listener is set before setAdapter, so every bound row carries it. The tag is the
        // Integer position set by HistoryAdapter.
        historyAdapter.setOnClickListener(view -> openHistory(historyEntities.get((int) view.getTag())));
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryRecyclerView.setAdapter(historyAdapter);
    }

    private void openHistory(HistoryEntity historyEntity) {
        Class screen;
        switch (historyEntity.getType()) {
            case Constans.TYPE_DCJC:
                screen = DianChiJianCeResultActivity.class;
                break;
            case Constans.TYPE_QDXTCS:
                screen = QDXTCSActivity.class;
                break;
            case Constans.TYPE_CDXTCS:
                screen = ChongDianXTCSActivity.class;
                break;
            // A row of an unknown type opens nothing.
            default:
                return;
        }
        Intent intent = new Intent(this, screen);
        intent.setAction(Constans.HISTORYTOACTION);
        // The id is sent as a String rather than a long, so receivers have to read it with
        // getStringExtra.
        intent.putExtra("historyId", String.valueOf(historyEntity.getId()));
        startActivity(intent);
    }

    /**
     * Toolbar back arrow; the list is rebuilt from the database the next time this screen opens.
     */
    @OnClick(R.id.toolBarCenterLeftImg)
    private void toolBarCenterLeftImgClick(ImageView imageView) {
        finish();
    }
}
