/*
 * Shows the doctors the user has applied to as a paged list with pull-to-refresh and load-more.
 * afterSetContentView registers PersonalLogic, sets up the list view and requests page 1.
 * onRefresh resets pageIndex to 1, and onLoadMore raises it before asking for the next page of
 * pageSize items. Each reply for MyApplyCommunicationList lands in onResponse, which fills the one
 * list the adapter was built with and then notifies the adapter.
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
import com.caltania.www.logic.personal.model.ApplyCommunicationListInfo;
import com.caltania.www.ui.personal.adapter.ApplycircleAdapter;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView.LoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申请中的医生
 */
public class ApplyCircleActivity extends BasicActivity implements
        LoadingListener {

    /**
     * The adapter is given this list object, so onResponse changes it in place and never replaces
     * it.
     */
    private List<ApplyCommunicationListInfo> list = new ArrayList<ApplyCommunicationListInfo>();
    @ViewInject(R.id.my_apply_recycler_view)
    private XRecyclerView recyclerView_apply;
    private ApplycircleAdapter applyAdapter;

    private PersonalLogic logic;
    /**
     * 1-based page number of the last request; onResponse reads it to decide between replacing and
     * appending.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_circle);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "申请中的医生", false);
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        setRecyclerView();
        pageIndex = 1;
        initData();
    }

    public void setRecyclerView() {
        /** 圈友列表 */
        // 创建线性布局
        LinearLayoutManager yhLayoutManager = new LinearLayoutManager(
                getBaseContext());
        // 垂直方向
        yhLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 给RecyclerView设置布局管理器
        recyclerView_apply.setLayoutManager(yhLayoutManager);
        /** 圈友申请 */
        recyclerView_apply.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView_apply.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView_apply.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        recyclerView_apply.setLoadingListener(this);
        applyAdapter = new ApplycircleAdapter(this,
                list, R.layout.my_circle_apply_item);
        recyclerView_apply.setAdapter(applyAdapter);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.MyApplyCommunicationList:
                hideProgress();
                // Both completion calls run because the reply may answer either a refresh or a
                // load-more.
                recyclerView_apply.refreshComplete();
                recyclerView_apply.loadMoreComplete();
                // 解析
                if (checkResponse(msg)) {
                    InfoResult<List<ApplyCommunicationListInfo>> infoResult = (InfoResult<List<ApplyCommunicationListInfo>>) msg.obj;
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    // 加载更多
                    if (infoResult.getData().size() < pageSize) {
                        recyclerView_apply.setNoMore(true);
                    }
                    list.addAll(infoResult.getData());
                    applyAdapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    // A failed load-more steps the counter back, so if page 3 fails, pageIndex
                    // returns to 2 and the next load-more asks for 3 again.
                    pageIndex--;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 接口请求我的申请中医生列表数据
     */
    public void initData() {
        // Sends pageSize and the current pageIndex; the result arrives later in onResponse.
        logic.getMyApplyCommunicationList(pageSize, pageIndex);
    }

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

    @Override
    protected boolean isFitsSystemWindows() {
        return super.isFitsSystemWindows();
    }
}
