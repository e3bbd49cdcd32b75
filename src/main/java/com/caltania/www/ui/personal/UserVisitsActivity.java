/*
 * Lists the user's club card applications page by page and lets the user act on each one according
 * to its state. Requests go through PersonalLogic using the shared pageIndex and pageSize.
 * onResponse replaces the list on page 1, appends on later pages, and steps pageIndex back if a
 * later page fails. Tapping the state of a pending row ("0") cancels that application and removes
 * the row once the reply succeeds. Tapping an approved row ("1") opens UserCardPayActivity, and
 * its RESULT_OK reloads the list from page 1.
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
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.MyApplyClubCardListInfo;
import com.caltania.www.ui.personal.adapter.UserVisitsAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UserVisitsActivity extends BasicActivity implements OnItemCliclkListener {

    private UserVisitsAdapter adapter;
    private PersonalLogic logic;
    @ViewInject(R.id.recycler_view)
    private XRecyclerView recyclerView;
    private List<MyApplyClubCardListInfo> list = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Position of the row whose cancel is pending, or -1 when there is none; set in onItemClick
     * and read by the CancelApplyClubCard reply.
     */
    private int clickIndex=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_visits_layout);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true,"会员卡申请记录",false);

        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        setRecyclerView();
        pageIndex = 1;
        initData();
    }

    /**
     * 设置RecyclerView
     */
    public void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        adapter = new UserVisitsAdapter(this, list, R.layout.user_apply_item);
        adapter.setItemCliclkListener(this);
        recyclerView.setAdapter(adapter);
        // Refresh resets to page 1, while load more advances the page before requesting, so
        // onResponse knows whether to replace or append.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override
            public void onRefresh() {
                pageIndex=1;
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
            case R.id.CancelApplyClubCard:
                hideProgress();
                // A reply with no recorded row does nothing beyond hiding the progress indicator.
                if (checkResponse(msg) && clickIndex != -1) {
                    InfoResult info = (InfoResult) msg.obj;
                    // remove(int) removes by index. Clearing clickIndex afterwards stops a second
                    // response from removing another row.
                    list.remove(clickIndex);
                    clickIndex = -1;
                    adapter.notifyDataSetChanged();
                    showToast(info.getDesc());
                }
                break;
            case R.id.MyApplyClubCardList:
                hideProgress();
                // Both indicators stop regardless of outcome.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<MyApplyClubCardListInfo>> info = (InfoResult<List<MyApplyClubCardListInfo>>) msg.obj;
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    // Fewer rows than pageSize, for example 4 of 10, means the last page has been
                    // reached.
                    if(info.getData().size()<pageSize){
                        recyclerView.setNoMore(true);
                    }
                    list.addAll(info.getData());
                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
                break;
        }
    }

    /**
     * 获取会员卡申请记录列表
     */
    public void initData() {
        // Takes the page index first and the size second, the reverse order of getFeedbackList in
        // SuggestionBoxActivity.
        logic.MyApplyClubCardList(pageIndex, pageSize);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            // 会员卡状态
            case R.id.card_state:
                // States other than "0" and "1" do nothing on tap.
                if(adapter.getItem(position).getCardState().equals("0")){
                    //审批中
                    // Recorded only for the cancel, which its reply uses.
                    clickIndex = position;
                    logic.CancelApplyClubCard(adapter.getItem(position).getCardId());
                }else if(adapter.getItem(position).getCardState().equals("1")){
                    //审批成功
                    Intent intent = new Intent(this, UserCardPayActivity.class);
                    // Passes the row object itself; UserCardPayActivity reads it back with
                    // getSerializableExtra and casts it to MyApplyClubCardListInfo.
                    intent.putExtra("data", adapter.getDataSource().get(position));
                    // Request code 10070 is matched in onActivityResult.
                    startActivityForResult(intent,10070);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed purchase, reported with RESULT_OK, reloads the list from page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 购买会员卡后 刷新申请记录列表
                case 10070:
                    pageIndex = 1;
                    initData();
                    break;
            }
        }
    }
}
