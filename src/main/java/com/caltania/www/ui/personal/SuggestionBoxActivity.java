/*
 * Shows the user's submitted feedback as a paged list in an XRecyclerView and keeps that list
 * current. Pages are requested through PersonalLogic using the shared pageIndex and pageSize
 * fields. onResponse then either replaces the list (page 1) or appends to it before notifying the
 * adapter. The list reloads from page 1 after a pull to refresh, after the compose screen returns
 * RESULT_OK, and when EventBus delivers a BackPressedRefreshEven of type 2, which the detail
 * screen posts on back press. Tapping a row opens the detail screen with that row's fId.
 */
package com.caltania.www.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.api.even.BackPressedRefreshEven;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.SuggestListInfo;
import com.caltania.www.ui.personal.adapter.SuggestionBoxAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 意见箱
public class SuggestionBoxActivity extends BasicActivity implements OnItemCliclkListener {

    @ViewInject(R.id.recycler_view)
    private XRecyclerView recyclerView_suggestion;

    private SuggestionBoxAdapter suggestionBoxAdapter;
    /**
     * Rows in display order; onItemClick indexes into it by adapter position, and onResponse
     * clears or extends it.
     */
    private List<SuggestListInfo> list = new ArrayList<>();
    /**
     * The 1-based page number sent with each request; onResponse reads it to decide whether the
     * reply replaces the rows or adds to them.
     */
    private int pageIndex = 1;
    /**
     * Also the end-of-data threshold: a page with fewer than 10 rows, for example 7, marks the
     * list as having no more.
     */
    private int pageSize = 10;

    // 业务的logic
    private PersonalLogic logic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_suggestion_box_layout);
        // 注册eventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "意见箱", true);
        rightBtn.setBackgroundResource(R.mipmap.title_feedback);
        // 初始化logic
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));

        // 推送意见
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onActivityResult checks to reload the list after a
                // new suggestion is sent.
                startActivityForResult(new Intent(SuggestionBoxActivity.this,PushSuggestActivity.class),100);
            }
        });

        // The adapter has to exist before the first reply reaches onResponse, so the view is set
        // up before the first request.
        setRecyclerView();
        pageIndex = 1;
        initData();
    }

    /**
     * 设置RecyclerView
     */
    public void setRecyclerView() {
        recyclerView_suggestion.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView_suggestion.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView_suggestion.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView_suggestion.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        recyclerView_suggestion.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override
            public void onRefresh() {
                // Pull to refresh restarts at page 1 so the reply replaces the rows instead of
                // appending.
                pageIndex=1;
                initData();
            }
            @Override
            public void onLoadMore() {
                // Advanced before the request, so onResponse sees a value above 1 and appends.
                pageIndex++;
                initData();
            }
        });
        suggestionBoxAdapter = new SuggestionBoxAdapter(this,list,R.layout.suggestion_box_item);
        suggestionBoxAdapter.setItemCliclkListener(this);
        recyclerView_suggestion.setAdapter(suggestionBoxAdapter);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // 意见箱列表
            case R.id.FeedbackList:
                hideProgress();
                // Both indicators are stopped whatever the outcome, so a failed request leaves no
                // spinner running.
                recyclerView_suggestion.refreshComplete();
                recyclerView_suggestion.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<SuggestListInfo>> Info = (InfoResult<List<SuggestListInfo>>) msg.obj;
                    // Example: after a refresh pageIndex is 1 and the old rows are dropped; at
                    // page 3 the new rows go after the first 20.
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    if(Info.getData().size()<pageSize){
                        recyclerView_suggestion.setNoMore(true);
                    }
                    list.addAll(Info.getData());
                    suggestionBoxAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 获取意见箱列表
     */
    public void initData() {
        // The reply is handled in onResponse under R.id.FeedbackList.
        logic.getFeedbackList(pageSize, pageIndex);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            // 意见详情
            case R.id.suggestion_itme_view:
                // The position indexes list directly, so it must match the adapter's row order.
                Intent intent = new Intent(this, SuggestionDetailActivity.class).putExtra("fId", list.get(position).getfId());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled compose screen leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 点击意见箱发意见后 刷新意见列表
                case 100:
                    pageIndex = 1;
                    initData();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnBackPressedRefreshEven(BackPressedRefreshEven even) {
        // Type 2 is what SuggestionDetailActivity posts on back press; this screen ignores other
        // types.
        if (even.getRefreshType() == 2) {
            //  返回意见列表刷新数据
            pageIndex = 1;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
