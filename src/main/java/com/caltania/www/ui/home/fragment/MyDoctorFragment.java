/*
 * Shows the user's doctor list in a paged pull-to-refresh list with the search bar hidden, and
 * opens a doctor's detail screen on tap. PersonalLogic fetches pages and answers through
 * onResponse. pageIndex is reset to 1 on pull-down, on refresh() and whenever the fragment becomes
 * visible; it is advanced on load-more and rolled back when a later page fails. Page 1 replaces
 * the list contents and later pages append to it.
 */
package com.caltania.www.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.circle.model.CircleInfo;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.ui.home.DoctorDetailActivity;
import com.caltania.www.ui.home.adapter.DoctorAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的私人医生
 */
public class MyDoctorFragment extends BasicFragment implements OnItemCliclkListener {


    @ViewInject(R.id.recycler_private_doctor)
    private XRecyclerView recyclerView;
    @ViewInject(R.id.layout_search)//搜索器
    private View layoutSearch;
    private PersonalLogic logic;
    private DoctorAdapter adapter;
    /**
     * Current page, counted from 1; it is changed before each request and read again in
     * onResponse.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Backing list shared with the adapter and changed in place.
     */
    private List<CircleInfo> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.activity_private_doctor_layout, this);
    }


    @Override
    protected void afterSetContentView(View view) {
        super.afterSetContentView(view);
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, getActivity()));
        setRecyclerView();
        getData();
    }

    /**
     * 界面切换
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this fragment becomes visible it reloads page 1; a call before
        // afterSetContentView does nothing because logic is still null.
        if (isVisibleToUser) {
            refresh();
        }
    }

    public void refresh() {
        pageIndex = 1;
        getData();
    }

    private synchronized void getData() {
        if (logic != null) {
            // Arguments go in the order page size, then page index.
            logic.getMyDoctorCommunicationList2(pageSize, pageIndex, false);
        }
    }

    public void setRecyclerView() {
        // The search bar from the shared layout is hidden on this screen.
        layoutSearch.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        // These later calls override the earlier ones, so both spinners end up as
        // BallSpinFadeLoader.
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new DoctorAdapter(getActivity(), list, R.layout.my_private_doctor_item);
        adapter.setItemCliclkListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getData();
            }
        });
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.MyDoctorCommunicationList:
                // The spinners and the progress dialog are cleared whichever way the request
                // ended.
                hideProgress();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<CircleInfo>> infoResult = (InfoResult<List<CircleInfo>>) msg.obj;
                    if (pageIndex == 1) list.clear();
                    // Fewer than pageSize items (e.g. 4 of 10) marks the end of the list.
                    if (infoResult.getData().size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }
                    list.addAll(infoResult.getData());
                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
                break;
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        switch (v.getId()) {
            case R.id.my_private_doctor_view:
                Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
                // The item's getcId value is passed as the "dId" extra.
                intent.putExtra("dId", adapter.getItem(pos).getcId());
                startActivity(intent);
                break;
        }
    }
}
