/*
 * Shows the user's credit record as a paged, pull-to-refresh list. afterSetContentView sets up the
 * XRecyclerView and asks PersonalLogic for page 1. Refreshing resets pageIndex to 1, and loading
 * more advances it. Each MyIntegralRecord reply comes back through onResponse, where a first-page
 * reply replaces the rows and later pages append to the same list the adapter reads. pageIndex
 * must therefore still hold the page a reply belongs to when that reply arrives.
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
import com.caltania.www.logic.personal.model.CreditListInfo;
import com.caltania.www.ui.personal.adapter.CreditListAdapter;
import com.caltania.www.ui.view.SpaceItemDecoration;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的积分（积分记录）
 */
public class CreditActivity extends BasicActivity {
    @ViewInject(R.id.recycler_view)
    private XRecyclerView recyclerView;

    private PersonalLogic logic;
    private CreditListAdapter adapter;
    private List<CreditListInfo> list = new ArrayList<>();
    /**
     * Pages count from 1; a value of 1 is what tells onResponse to clear the list before adding
     * rows.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request, and also the threshold for the last page: a reply of 7 rows is
     * less than 10, so loading more stops.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "我的积分", false);
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        recyclerView.addItemDecoration(new SpaceItemDecoration(3));
        // The credit rows read the same ids as the withdrawal rows, so they share the row layout.
        adapter = new CreditListAdapter(this, list, R.layout.item_deposit_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                initData();
            }
        });
        showProgress(getString(R.string.loading_text));
        initData();
    }

    /**
     * Only sends the request for the current pageIndex; the rows arrive later in onResponse under
     * R.id.MyIntegralRecord.
     */
    public void initData() {
        logic.MyIntegralRecord(pageIndex, pageSize);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.MyIntegralRecord:
                hideProgress();
                // Both complete calls run on every reply, failed ones included, so whichever
                // spinner was running stops.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<CreditListInfo>> infoResult = (InfoResult<List<CreditListInfo>>) msg.obj;
                    if (pageIndex == 1) {
                        // Clearing on the reply rather than in onRefresh keeps the old rows on
                        // screen until the new first page has come back.
                        list.clear();
                    }
                    // A short page is the last one.
                    recyclerView.setNoMore(infoResult.getData().size() < pageSize);
                    list.addAll(infoResult.getData());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
