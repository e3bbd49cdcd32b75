/*
 * Lists the user's withdrawal records with pull-to-refresh and load-more paging; DepositActivity
 * opens it from its title button. initData asks PersonalLogic.getDepositList for page pageIndex of
 * pageSize rows. onResponse handles the GetToAccountTranByPage reply, replacing the list when
 * pageIndex is 1 and appending otherwise. The list field is the one given to DepositListAdapter,
 * so changing it and then calling notifyDataSetChanged updates the rows.
 */
package com.caltania.www.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.DepositListInfo;
import com.caltania.www.ui.personal.adapter.DepositListAdapter;
import com.caltania.www.ui.view.SpaceItemDecoration;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：提现记录
 */

public class DepositRecordActivity extends BasicActivity {
    @ViewInject(R.id.recycler_view)
    private XRecyclerView recyclerView;

    private PersonalLogic logic;
    private DepositListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "提现记录", false);
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        setRecyclerView();
        initData();
    }

    /**
     * Initialized at construction, before setRecyclerView hands it to the adapter, so the adapter
     * never receives null.
     */
    private List<DepositListInfo> list = new ArrayList<>();

    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * 设置recycleview
     */
    public void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        recyclerView.addItemDecoration(new SpaceItemDecoration(3));
        adapter = new DepositListAdapter(this, list, R.layout.item_deposit_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Back to page 1, so the reply replaces the list rather than adding to it.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; a failed reply rolls it back below.
                pageIndex++;
                initData();

            }
        });
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            //获取列表数据
            case R.id.GetToAccountTranByPage:
                hideProgress();
                // Both the refresh and load-more spinners are stopped whatever the outcome,
                // because either gesture may have triggered this reply.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<DepositListInfo>> infoResult = (InfoResult<List<DepositListInfo>>) msg.obj;
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    // Fewer rows than pageSize means no further pages: with pageSize 10, 4 rows
                    // disable load-more. A full page of 10 keeps it enabled.
                    if (infoResult.getData().size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }
                    list.addAll(infoResult.getData());
                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    // Restores the page that load-more advanced, so a retry asks for it again;
                    // page 1 is left as it is.
                    pageIndex--;
                }
                break;
            default:
                break;
        }
    }

    //网络请求获取数据
    public void initData() {
        // The caller has already set pageIndex: 1 on start and on refresh, or one higher on
        // load-more.
        logic.getDepositList(pageIndex, pageSize);
    }
}
