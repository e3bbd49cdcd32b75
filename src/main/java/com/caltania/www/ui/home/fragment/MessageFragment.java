/*
 * Lists system messages in a paged pull-to-refresh list and acts on taps and deletes. ArticleLogic
 * fetches pages and deletes messages, while CircleLogic marks messages read and looks up a member
 * for chat; both reply through onResponse, which switches on msg.what. pageIndex is shared state:
 * refresh, the broadcast and becoming visible reset it to 1, load-more increments it, and
 * onResponse clears the list on page 1 and rolls the index back after a failed later page. Leaving
 * the screen, either by hiding or by pausing after an item tap, tells MainActivity to update its
 * message button with 0.
 */
package com.caltania.www.ui.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.im.ui.activity.ChatActivity;
import com.caltania.www.logic.article.logic.ArticleLogic;
import com.caltania.www.logic.circle.logic.CircleLogic;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.logic.personal.model.SystemMsgInfo;
import com.caltania.www.ui.home.CommentListActivity;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.personal.AuditCircleActivity;
import com.caltania.www.ui.personal.DoctorCardHistoryActivity;
import com.caltania.www.ui.personal.DoctorVisitsApplyActivity;
import com.caltania.www.ui.personal.MyPurseActivity;
import com.caltania.www.ui.personal.SuggestionBoxActivity;
import com.caltania.www.ui.personal.UserVisitsActivity;
import com.caltania.www.ui.personal.adapter.SystemMessageAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.util.UIHelper;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的系统消息
 */
public class MessageFragment extends BasicFragment implements OnItemCliclkListener {

    @ViewInject(R.id.xrecycle)
    private XRecyclerView xRecyclerView;
    /**
     * Issues the list and delete requests.
     */
    private ArticleLogic logic;
    /**
     * Issues the mark-read and member lookup requests.
     */
    private CircleLogic circleLogic;
    private SystemMessageAdapter adapter;
    /**
     * Set when an item is opened; onPause consumes it to reset the message button once.
     */
    private boolean reset = false;
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged so the adapter sees each change.
     */
    private List<SystemMsgInfo> systemMsg = new ArrayList<>();
    /**
     * Reused buffer for a single target id; it is cleared before each member lookup.
     */
    private List<String> memberIds = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Row waiting for server confirmation of its deletion; -1 means no delete is pending.
     */
    private int deletePosition = -1;
    public static boolean toRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_message, this);
    }

    @Override
    protected void afterSetContentView(View view) {
        super.afterSetContentView(view);

        // Both logics must be registered before getData, which does nothing while logic is null.
        logic = (ArticleLogic) registLogic(new ArticleLogic(this, getActivity()));
        circleLogic = (CircleLogic) registLogic(new CircleLogic(this, getActivity()));
        setRecyclerView();
        getData();
        // 注册广播
        IntentFilter intentFiltet = new IntentFilter();
        // Any broadcast with this action reloads the list from page 1.
        intentFiltet.addAction("com.caltania.www.refreshmessageview");
        // Registered on the host activity, so onDestroy unregisters it there to pair with this
        // call.
        getActivity().registerReceiver(receiver, intentFiltet);
    }

    /**
     * 界面切换
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (hidden) {
                //刷新系统消息
                MainActivity.mainInstance.updateMessageButton(0);
            }
            if (!hidden) {
                //刷新加载数据
                pageIndex = 1;
                getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生命周期，界面暂停时
     */
    @Override
    public void onPause() {
        super.onPause();
        // Runs only after an item tap; a plain pause without one leaves the button alone.
        if (reset) {
            reset = false;
            MainActivity.mainInstance.updateMessageButton(0);
        }
    }

    /**
     * 广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            getData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in afterSetContentView; the host activity is needed to
        // unregister.
        getActivity().unregisterReceiver(receiver);
    }

    public void setRecyclerView() {
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        xRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        adapter = new SystemMessageAdapter(getActivity(), systemMsg, R.layout.user_system_msg_item);
        adapter.setItemCliclkListener(this);
        xRecyclerView.setAdapter(adapter);
        // Pull-down restarts at page 1; load-more advances to the next page before the response
        // arrives, and onResponse undoes the step if the request fails.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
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

    /**
     * Synchronized with onResponse on this fragment, so paging state is not read while a response
     * is being applied.
     */
    public synchronized void getData() {
        if (logic != null) {
            logic.getSystemMessageList(pageIndex, pageSize);
        }
    }

    @Override
    public synchronized void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.systemmessagelist:
                // Both spinners are stopped whichever way the request ended.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<SystemMsgInfo>> info = (InfoResult<List<SystemMsgInfo>>) msg.obj;
                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) systemMsg.clear();
                    // A short page marks the end: with pageSize 10, a page of 7 items sets
                    // no-more.
                    if (info.getData().size() < pageSize) {
                        xRecyclerView.setNoMore(true);
                    }
                    systemMsg.addAll(info.getData());
                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
                break;
            case R.id.MemberInfo:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult<List<MemberInfo>> infoResult = (InfoResult<List<MemberInfo>>) msg.obj;
                    Bundle bundle = new Bundle();
                    // Opens chat with the first returned member and an empty "mId".
                    bundle.putString("mId", "");
                    bundle.putSerializable("MemberInfo", infoResult.getData().get(0));
                    UIHelper.getInstance().goActivity(getActivity(), ChatActivity.class, bundle);
                }
                break;
            case R.id.DeleteSystemMessage:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult info = (InfoResult) msg.obj;
                    // Removes the row recorded when the user confirmed; the check skips removal if
                    // no delete is pending.
                    if (deletePosition != -1) {
                        systemMsg.remove(deletePosition);
                        adapter.notifyDataSetChanged();
                        deletePosition = -1;
                        Toast.makeText(getActivity(), info.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(View v, final int position) {
        switch (v.getId()) {
            case R.id.system_msg_item:
                // Records that an item was opened, so onPause resets the message button.
                reset = true;
                ToActivity(position);
                break;
            case R.id.system_msg_delete:
                new CommonDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.yes_btn:
                                // The position is stored before the request because the response
                                // carries no index, and onResponse uses it to remove the row.
                                deletePosition = position;
                                showProgress(getString(R.string.loading_text));
                                logic.DeleteSystemMessage(adapter.getItem(position).getMessageId());
                                break;
                        }
                    }
                }, "确定要删除吗？", "确定").showDialog();
                break;
        }
    }

    /**
     * 0：文章点过赞
     * 1：医生信息认证
     * 2：发表文章后审核情况
     * 3：请求支部成员访问权限后同意了
     * 4：请求成员访问权限，申请消息
     * 5：文章被删除
     * 6：发表评论
     * 7：医生提问系统消息
     * 8：患者提交一问一答卡后医生收到的系统消息
     * 9：用户评论了文章（医生查看）
     * 10：数字兑换成功
     * 11：充值通知
     * 12：意见箱通知
     * 33：用户续费
     * 31：医生主动加好友
     * 32：用户主动添加医生
     */
    public void ToActivity(int position) {
        // Unread messages ("0") are marked read on the server and locally at once, without waiting
        // for the reply; the message type then picks the destination.
        SystemMsgInfo info = systemMsg.get(position);
        String type = info.getMessageType();
        if (info.getIsRead().equals("0")) {
            //消息设置为已读
            circleLogic.MessageExchange(info.getMessageId());
            info.setIsRead("1");
            adapter.notifyDataSetChanged();
        }
        // Types "2" and "7" switch MainActivity tabs (2 and 0) instead of opening a screen, and
        // the cast expects the host to be MainActivity. Types not handled below, such as "0", "5",
        // "6" and "8", are only marked read.
        if (type.equals("1")) {
            // Type "1" opens the audit screen only for role 2; for other roles the tap just marks
            // the message read.
            if (MyApplication.getsInstance().getUserInfo().getRole() == 2) {
                startActivity(new Intent(getActivity(), AuditCircleActivity.class));
            }
        } else if (type.equals("2")) {
            ((MainActivity) getActivity()).setTabStatus(2);
        } else if (type.equals("3")) {
            startActivity(new Intent(getActivity(), DoctorVisitsApplyActivity.class));
        } else if (type.equals("4")) {
            startActivity(new Intent(getActivity(), UserVisitsActivity.class));
        } else if (type.equals("7")) {
            ((MainActivity) getActivity()).setTabStatus(0);
        } else if (type.equals("9")) {
            Intent intent = new Intent(getActivity(), CommentListActivity.class);
            // The target id becomes the "aId" extra, sent with type 0.
            intent.putExtra("aId", adapter.getItem(position).getTargetId());
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (type.equals("10")) {
            // Types "10" and "11" both open the purse screen.
            startActivity(new Intent(getActivity(), MyPurseActivity.class));
        } else if (type.equals("11")) {
            startActivity(new Intent(getActivity(), MyPurseActivity.class));
        } else if (type.equals("12")) {
            startActivity(new Intent(getActivity(), SuggestionBoxActivity.class));
        } else if (type.equals("31")) {
            // Types "31" and "32" fetch the target member; onResponse then opens ChatActivity with
            // the first result.
            memberIds.clear();
            memberIds.add(adapter.getItem(position).getTargetId());
            circleLogic.MemberInfo(memberIds);
        } else if (type.equals("32")) {
            memberIds.clear();
            memberIds.add(adapter.getItem(position).getTargetId());
            circleLogic.MemberInfo(memberIds);
        } else if (type.equals("33")) {
            // Type "33" opens the doctor card history.
            startActivity(new Intent(getActivity(), DoctorCardHistoryActivity.class));
        }
    }
}
