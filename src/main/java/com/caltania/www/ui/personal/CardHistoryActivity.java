/*
 * Shows the user's membership-card purchase records as a paged list with pull-to-refresh and
 * load-more. afterSetContentView first builds the list view and then calls getData, which asks
 * PersonalLogic for page pageIndex of pageSize rows. The reply comes back through onResponse under
 * the MyDoctorClubCardList id. Refresh sets pageIndex to 1 before the request and load-more raises
 * it by one, so pageIndex names the page last requested. onResponse then either replaces or
 * extends the shared list field that the adapter renders.
 */
package com.caltania.www.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.MyDoctorClubCardListInfo;
import com.caltania.www.ui.personal.adapter.BuyCardHistoryAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：会员卡购买记录
 */

public class CardHistoryActivity extends BasicActivity implements OnItemCliclkListener {

    /**
     * Set in afterSetContentView through registLogic; getData dereferences it, so getData cannot
     * run before that assignment.
     */
    private PersonalLogic personalLogic;
    private BuyCardHistoryAdapter adapter;
    @ViewInject(R.id.recyclerview)
    private XRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_card_history_layout);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "会员卡购买记录", false);
        // The logic has to exist before getData. setRecyclerView must also run before the first
        // reply arrives, because onResponse uses both recyclerView and adapter.
        personalLogic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        setRecyclerView();
        getData();
    }

    //分页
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
        // The adapter is built with the list field, which onResponse later clears and fills in
        // place before calling notifyDataSetChanged.
        adapter = new BuyCardHistoryAdapter(this, list, R.layout.item_buy_card_history);
        adapter.setItemCliclkListener(this); //条目点击事件
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the reply clear the list instead of appending to it.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request. If the reply fails, onResponse steps it
                // back, so the next load-more asks for the same page again.
                pageIndex++;
                getData();
            }
        });
    }

    //列表数据
    private List<MyDoctorClubCardListInfo> list = new ArrayList<>();

    //查询列表数据
    public void getData() {
        personalLogic.MyDoctorClubCardList(pageIndex, pageSize);
    }

    //接口数据返回
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.MyDoctorClubCardList:
                hideProgress();
                // Both spinners are stopped on every reply, whether it passed or failed, since
                // either gesture may have started the request.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<MyDoctorClubCardListInfo>> infoResult = (InfoResult<List<MyDoctorClubCardListInfo>>) msg.obj;
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    // A short page marks the end of the data. With pageSize 10, a 7-row reply
                    // turns load-more off. A reply of exactly 10 rows leaves it on, so one more
                    // page, possibly empty, can still be fetched.
                    if (infoResult.getData().size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }
                    list.addAll(infoResult.getData());
                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    // Undoes the load-more increment. Page 1 is never decremented, so pageIndex
                    // stays at 1 or above.
                    pageIndex--;
                }
                break;
            default:
                break;
        }
    }

    //条目点击事件
    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()) {

        }
    }
}
