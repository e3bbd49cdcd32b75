/*
 * Lists the entries waiting for audit, loaded page by page, and lets the user send an audit for
 * one of them. Paging works through pageIndex: it starts at 1, refresh resets it, load-more raises
 * it, and a failed later page lowers it again. The adapter is created only on the first successful
 * list reply, and list is kept as the adapter's data. Tapping the determine button sends an audit
 * request and records the row in clickIndex. A success reply removes that row, and every audit
 * reply, good or bad, resets clickIndex to -1.
 */
package com.caltania.www.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.DoctorCommunicationAuditList;
import com.caltania.www.ui.personal.adapter.AuditCircleAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView.LoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 待审核的圈友
 *
 */
public class AuditCircleActivity extends BasicActivity implements OnItemCliclkListener,
        LoadingListener {

	@ViewInject(R.id.recycler_view)
	private XRecyclerView recyclerView_friend;

	// 待审核列表
	private List<DoctorCommunicationAuditList> list = new ArrayList<DoctorCommunicationAuditList>();
	private AuditCircleAdapter auditAdapter;

	private PersonalLogic logic;
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Position of the row whose audit request is pending, or -1 when none is.
	 */
	private int clickIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patients_visits_layout);
	}

	@Override
	protected void afterSetContentView() {
		super.afterSetContentView();
		setTitleBar(true, "待审核", false);
		logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
		setRecyclerView();
		pageIndex = 1;
		initData(pageIndex);
	}

	public void setRecyclerView() {
		// 创建线性布局
		LinearLayoutManager yhLayoutManager = new LinearLayoutManager(
				getBaseContext());
		// 垂直方向
		yhLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// 给RecyclerView设置布局管理器
		recyclerView_friend.setLayoutManager(yhLayoutManager);
		recyclerView_friend.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
		recyclerView_friend.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
		recyclerView_friend.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
		recyclerView_friend.setLoadingListener(this);
	}

	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		switch (msg.what) {
            case R.id.DoctorCommunicationAudit:
                // With no usable reply nothing is removed, and the pending position is dropped.
                if (noReply(msg)) {
                    clickIndex = -1;
                    break;
                }
                InfoResult result = (InfoResult) msg.obj;
                // Code "0" counts as success, and only then is the row taken out; the server's
                // description is shown either way.
                if (result.getCode().equals("0")) {
                    if (clickIndex != -1) {
                        list.remove(clickIndex);
                    }
                    auditAdapter.notifyDataSetChanged();
                    clickIndex = -1;
                    Toast.makeText(AuditCircleActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AuditCircleActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    clickIndex = -1;
                }
			break;
		// The recycler view has no adapter until this branch first succeeds, since setRecyclerView
		// does not set one.
		case R.id.MyDoctorCommunicationAuditList:
			hideProgress();
			recyclerView_friend.refreshComplete();
			recyclerView_friend.loadMoreComplete();
			// 解析
			if (checkResponse(msg)) {
				InfoResult<List<DoctorCommunicationAuditList>> infoResult = (InfoResult<List<DoctorCommunicationAuditList>>) msg.obj;
				// list takes the page received; after a later page it is the adapter's whole list again.
				list = infoResult.getData();
				if (auditAdapter == null) {
					auditAdapter = new AuditCircleAdapter(
							AuditCircleActivity.this, list,
							R.layout.my_circle_audit_item);
					auditAdapter.setItemCliclkListener(this);
					recyclerView_friend.setAdapter(auditAdapter);
				} else {
					if (pageIndex == 1) {
						// Page 1 replaces the adapter's data with the new page, while later pages
						// are appended to the adapter's data.
						auditAdapter.setDataSource(list);
						auditAdapter.notifyDataSetChanged();
					} else {
						auditAdapter.getDataSource().addAll(list);
						list = auditAdapter.getDataSource();
						auditAdapter.notifyDataSetChanged();
					}
				}
			} else if (pageIndex > 1) {
				// A failed later page steps the counter back, so the next load-more asks for the
				// same page again.
				pageIndex--;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 接口请求待审核列表数据
	 * 
	 * @param pageIndex
	 */
	public void initData(int pageIndex) {
		// The pageIndex parameter shadows the field, and every caller passes the field's value.
		logic.getMyDoctorCommunicationAuditList(pageSize, pageIndex);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		initData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		initData(pageIndex);
	}

	@Override
	public void onItemClick(View view, int position) {
		switch (view.getId()) {
		case R.id.determine:
			// The request goes out for any uId, but the position is kept only when the uId is
			// non-null and non-empty, so only then can a success reply remove the row.
			logic.getDoctorCommunicationAudit(list.get(position).getuId());
			if (list.get(position).getuId() != null
					&& !list.get(position).getuId().equals("")) {
				clickIndex = position;
			}
			break;
		}
	}
}
