/*
 * Shows the doctor's membership-card sales as a paged list with pull-to-refresh and load-more.
 * Setup builds the list view first and then calls getData, which requests page pageIndex of
 * pageSize through DoctorPayClubCardList. onResponse takes the matching reply. Refresh sets
 * pageIndex to 1 and load-more adds one before each request. The reply then either replaces or
 * extends the list field that SaleCardHistoryAdapter draws.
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
import com.caltania.www.logic.personal.model.DoctorSaleCardBean;
import com.caltania.www.ui.personal.adapter.SaleCardHistoryAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：销售卡记录
 */

public class DoctorCardHistoryActivity extends BasicActivity implements OnItemCliclkListener {

    /**
     * Created in afterSetContentView; getData uses it, so getData must not be called before then.
     */
    private PersonalLogic personalLogic;
    private SaleCardHistoryAdapter adapter;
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
        setTitleBar(true, "会员卡销售记录", false);
        // Order matters: the logic must exist for getData. setRecyclerView must precede any reply,
        // because onResponse calls into recyclerView and adapter.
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
        // Built with the list field, which onResponse then modifies in place before
        // notifyDataSetChanged.
        adapter = new SaleCardHistoryAdapter(this, list, R.layout.item_sale_card_history);
        adapter.setItemCliclkListener(this); //条目点击事件
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Starting over at page 1 makes onResponse clear the existing rows first.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; onResponse lowers it again if the reply fails.
                pageIndex++;
                getData();
            }
        });
    }

    //列表数据
    private List<DoctorSaleCardBean> list = new ArrayList<>();

    //查询列表数据
    public void getData() {
        personalLogic.DoctorPayClubCardList(pageIndex, pageSize);
    }

    //接口数据返回
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.DoctorPayClubCardList:
                hideProgress();
                // Stops both spinners for every reply, successful or not, since either gesture may
                // have started it.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<DoctorSaleCardBean>> infoResult = (InfoResult<List<DoctorSaleCardBean>>) msg.obj;
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    // A page shorter than pageSize ends paging. With pageSize 10, a 3-row reply
                    // disables load-more, while a full 10-row reply leaves it enabled.
                    if (infoResult.getData().size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }

                    list.addAll(infoResult.getData());
                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    // Reverts a failed load-more so the same page is requested next time;
                    // pageIndex never drops below 1.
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
