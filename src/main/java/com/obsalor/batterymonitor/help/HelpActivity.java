/*
 * Lists common help questions and links to question details and to the hardware manual.
 * setContentView binds the views and registers with EventBus, and initData builds a fixed list of
 * nine slots. It hands that list to HelpAdapter inside a SwipeRecyclerView with refresh and
 * load-more turned off. Clicks reported by the adapter are routed by view id and by the item's tag
 * index. A ClassEvent, such as the one posted after a language change, makes the screen rewrite
 * its visible texts, and onDestroy ends the subscription.
 */
package com.obsalor.batterymonitor.help;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.help.adapter.HelpAdapter;
import com.obsalor.batterymonitor.help.entity.HelpEntity;
import com.obsalor.batterymonitor.help.questiondetail.QuestionDetailActivity;
import com.obsalor.batterymonitor.help.usermanual.UserManualActivity;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;
import com.obsalor.batterymonitor.uitils.swiperecyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpActivity extends BaseActivity implements SwipeRecyclerView.OnLoadListener {


    @ViewById(R.id.toolBar)
    private Toolbar mToolBar;
    @ViewById(R.id.toolBarLinear)
    private LinearLayout mToolBarLinear;
    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterRightAppTextView)
    private AppTextView mToolBarCenterRightAppTextView;
    @ViewById(R.id.toolBarCenterRightImg1)
    private ImageView mToolBarCenterRightImg1;
    @ViewById(R.id.toolBarCenterRightImg0)
    private ImageView mToolBarCenterRightImg0;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.normalQuestionsRelat)
    private RelativeLayout mNormalQuestionsRelat;
    @ViewById(R.id.normalQuestionsText)
    private AppTextView mNormalQuestionsText;
    @ViewById(R.id.normalQuestionsSwipeRecyclerView)
    private SwipeRecyclerView mNormalQuestionsSwipeRecyclerView;

    private HelpAdapter mHelpAdapter;
    /**
     * Backing list shared with the adapter and read again in the click handler by tag index.
     */
    private List<HelpEntity> helpEntities;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_help);
        ViewUtils.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.historyhelp));
    }

    @Override
    protected void initData() {
        initSetHelpData();
    }

    private void initSetHelpData() {
        helpEntities = new ArrayList<>();
        // Slot 0 and the last two slots hold null; indices 1 to 6 hold entities with ids 0 to 5,
        // so tag 3 gives HelpEntity(2, false).
        helpEntities.add(null);
        for (int i = 0; i < 6; i++) {
            HelpEntity helpEntity = new HelpEntity(i, false);
            helpEntities.add(helpEntity);
        }
        helpEntities.add(null);
        helpEntities.add(null);
        mNormalQuestionsSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(HelpActivity.this));
        // Ends any pending loading state and disables both swipe gestures, since the list is fixed
        // and never reloads.
        mNormalQuestionsSwipeRecyclerView.complete();
        mNormalQuestionsSwipeRecyclerView.setLoadMoreEnable(false);
        mNormalQuestionsSwipeRecyclerView.setRefreshEnable(false);
        mHelpAdapter = new HelpAdapter(HelpActivity.this, helpEntities);
        mNormalQuestionsSwipeRecyclerView.setAdapter(mHelpAdapter);
        mHelpAdapter.setOnClickListener(view ->
        {
            switch (view.getId()) {
                case R.id.helpItemLinear:
                    // The tag must be an Integer index into helpEntities. The lookup runs before
                    // the switch, so tags 0, 7 and 8 fetch null and fall through with no action.
                    int tag = (int) view.getTag();
                    HelpEntity helpEntity = helpEntities.get(tag);
                    switch (tag) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // QuestionDetailActivity receives the action HelpToQuestionDetail and
                            // the chosen entity under the helpEntity key.
                            Intent intent = new Intent(this, QuestionDetailActivity.class);
                            intent.setAction("HelpToQuestionDetail");
                            intent.putExtra("helpEntity", helpEntity);
                            startActivity(intent);
                            break;
                    }
                    break;
                case R.id.helpOtherItemLinear:/*硬件手册*/
                    goActivity(UserManualActivity.class);
                    break;
            }
        });
    }

    @OnClick(R.id.toolBarCenterLeftImg)
    private void click(View view) {
        HelpActivity.this.finish();
    }

    /**
     * 注解：【消息行为】
     * ThreadMode.POSTING  订阅者与发布线程在同一个线程
     * ThreadMode.MAIN     订阅者的回调发生在主线程，如果要避免阻塞主线程，事件处理的耗时不应该太长
     * ThreadMode.BACKGROUND   如果发布线程不是主线程，则直接在发布线程调用，否则开个新线程，应避免大量消息的处理或观察者处理时间过长阻塞新线程
     * ThreadMode.ASYNC   总是开个新线程调用订阅者的回调法
     * ******/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {//ClassEvent为接收的参数类型
        // Walks the whole content view so that every text switches to the current locale without
        // recreating the activity.
        Log.d("test", "LangeChangeActivity got message:" + event);
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setContentView; without it the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only stops the refresh indicator and keeps load-more off; the list itself is not rebuilt.
     */
    @Override
    public void onRefresh() {
        mNormalQuestionsSwipeRecyclerView.complete();
        mNormalQuestionsSwipeRecyclerView.setLoadMoreEnable(false);
    }

    /**
     * The list is built once in initSetHelpData, so there is nothing further to load.
     */
    @Override
    public void onLoadMore() {

    }
}
