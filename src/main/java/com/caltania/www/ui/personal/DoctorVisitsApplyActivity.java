/*
 * Shows a paged, pull-to-refresh list of club-card audit entries and lets the user act on one row.
 * afterSetContentView registers the PersonalLogic, builds the list and requests page 1. Refresh
 * and load-more change pageIndex and call initData again. Replies arrive in onResponse, keyed by
 * msg.what. List replies replace or extend the shared list, and a ClubCardAudit reply removes the
 * row whose position onItemClick stored in clickIndex.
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
import com.caltania.www.logic.personal.model.MyClubCardAuditListInfo;
import com.caltania.www.ui.personal.adapter.DoctorVisitsApplyAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待审核
 */
public class DoctorVisitsApplyActivity extends BasicActivity implements OnItemCliclkListener {

    @ViewInject(R.id.recycler_view)
    private XRecyclerView recyclerView;
    private DoctorVisitsApplyAdapter adapter;

    /**
     * This is the same list object that the adapter is built on, so onResponse edits it in place
     * and only notifies the adapter.
     */
    private List<MyClubCardAuditListInfo> list = new ArrayList<>();

    private PersonalLogic logic;

    /**
     * Pages start at 1. onRefresh resets it, onLoadMore raises it before the request, and a failed
     * later page lowers it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * -1 means no audit request is waiting. onItemClick stores the tapped position, and the
     * ClubCardAudit reply uses it and clears it.
     */
    private int clickIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_visits_apply_layout);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        this.setTitleBar(true, "待审核", false);


        // The logic is created with this activity as its handler, so its results come back through
        // onResponse below.
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));

        setRecyclerView();

        initData();
    }

    public void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);


        adapter = new DoctorVisitsApplyAdapter(this, list, R.layout.doctor_apply_item);
        adapter.setItemCliclkListener(this);
        recyclerView.setAdapter(adapter);

        // Both callbacks only adjust pageIndex and reuse initData, so the request always carries
        // the current page.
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
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.ClubCardAudit:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult info = (InfoResult) msg.obj;
                    // A reply that arrives while clickIndex is -1 changes nothing, so each tap
                    // removes at most one row.
                    if (clickIndex != -1) {
                        // clickIndex is an int, so this removes by position, not by object.
                        list.remove(clickIndex);
                        clickIndex = -1;
                        adapter.notifyDataSetChanged();
                        showToast(info.getDesc());
                    }

                }
                break;

            case R.id.MyClubCardAuditList:
                hideProgress();
                // Both loading indicators are stopped before the reply is checked, so they also
                // end when the request fails.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<MyClubCardAuditListInfo>> infoResult = (InfoResult<List<MyClubCardAuditListInfo>>) msg.obj;


                    // Page 1 replaces the rows; any later page is appended to them.
                    if (pageIndex == 1) {
                        list.clear();
                    }

                    // A page shorter than pageSize, for example 7 rows with a size of 10, is taken
                    // as the last one and turns off load-more.
                    if (infoResult.getData().size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }

                    list.addAll(infoResult.getData());
                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    // This undoes the increment from onLoadMore, so the next load-more asks for
                    // the same page again.
                    pageIndex--;
                }
                break;

        }

    }

    public void initData() {
        logic.getMyClubCardAuditList(pageIndex, pageSize);

    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.card_state:
                clickIndex = position;
                // The uId and cardId are read from the row at tap time, at the same position that
                // the reply later removes.
                logic.ClubCardAudit(adapter.getItem(position).getuId(), adapter.getItem(position).getCardId());

                break;
        }
    }
}
