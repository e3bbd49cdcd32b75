/*
 * Shows a paged, searchable list of hospitals from the data-dictionary service and returns the
 * tapped one to the caller. Each load goes through initData, which sends type, page size, page
 * index and the trimmed search text to UserLogic. The reply arrives in onResponse, which either
 * replaces or extends the infos list the adapter displays. Pull-to-refresh, the keyboard search
 * action and the search icon all reset pageIndex to 1, while load-more advances it. Tapping a
 * hospital name puts its name and id in the result intent and closes the screen.
 */
package com.caltania.www.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.logic.user.model.DataDictionaryInfo;
import com.caltania.www.ui.user.adapter.HospitalAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院页面
 */
public class SelectHospitalActivity extends BasicActivity implements OnItemCliclkListener {
    @ViewInject(R.id.hospital_view)
    private XRecyclerView recyclerView;
    private HospitalAdapter hospitalAdapter;
    EditText searchEdit;
    /**
     * Backing list handed to the adapter; onResponse changes it in place and then notifies the
     * adapter.
     */
    private List<DataDictionaryInfo> infos = new ArrayList<>();
    private UserLogic userLogic;
    /**
     * Page size and 1-based page index sent with each request; page 1 means the list is rebuilt
     * from scratch.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * Dictionary type from the launching intent's "type" extra, 0 when absent, passed unchanged to
     * every request.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_hospital);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        type = getIntent().getIntExtra("type", 0);

        // The registered logic delivers its replies to onResponse on this activity.
        userLogic = (UserLogic) registLogic(new UserLogic(this, this));
        setRecyclerView();
        initData();
    }

    /**
     * 设置列表
     */
    public void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置下拉刷新样式
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);//设置加载更多样式
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);//设置箭头样式

        hospitalAdapter = new HospitalAdapter(this, infos, R.layout.activity_select_hospital_item);
        hospitalAdapter.setOnItemCliclkListener(this);
        recyclerView.setAdapter(hospitalAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onResponse clear the old rows before adding the new
                // ones.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request, so the response handler sees a page other than 1
                // and appends; a failed reply steps it back.
                pageIndex++;
                initData();
            }
        });
    }

    /**
     * 请求接口
     */
    public void initData() {
        // The progress dialog is shown only for first-page loads; load-more relies on the list's
        // own footer indicator.
        if (pageIndex == 1) {
            showProgress(getString(R.string.loading_text));
        }
        // searchEdit is assigned only in onCreateCustomToolBar, so that must have run before any
        // request is made.
        userLogic.getDataDictionaryList(type, pageSize, pageIndex, searchEdit.getText().toString().trim());
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getdatadictionarylist:
                // Both indicators are stopped before the result is checked, so a failed request
                // does not leave them spinning.
                hideProgress();
                recyclerView.refreshComplete();//停止刷新
                recyclerView.loadMoreComplete();//停止加载更多
                if (checkResponse(msg)) {
                    InfoResult<List<DataDictionaryInfo>> result = (InfoResult<List<DataDictionaryInfo>>) msg.obj;
                    if (pageIndex == 1) {
                        infos.clear();
                    }
                    // A short page marks the end: with pageSize 20, a reply of 12 rows turns
                    // load-more off, while exactly 20 rows leaves it on.
                    if (result.getData().size() < pageSize) {
                        recyclerView.setNoMore(true);//没有更多数据
                    }
                    infos.addAll(result.getData());
                    hospitalAdapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    // Rolls back the onLoadMore increment so the next attempt asks for the same
                    // page again; page 1 is never decremented.
                    pageIndex--;
                }
                break;
        }
    }

    @Override
    protected void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        // Existing toolbar content is removed so the inflated search title layout is the only
        // content.
        toolbar.removeAllViews();
        View commonTitle = LayoutInflater.from(this).inflate(R.layout.layout_search_title, toolbar);

        View ll_left = commonTitle.findViewById(R.id.ll_left);
        searchEdit = commonTitle.findViewById(R.id.search_hospital_name);
        ImageView searchImg = commonTitle.findViewById(R.id.search_btn);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageIndex = 1;
                    initData();
                }
                // Returning false leaves the editor action unconsumed, so default handling still
                // runs after the search starts.
                return false;
            }
        });

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                initData();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.hospital_name:
                // Name and id are read from the adapter's data at the clicked position and handed
                // back through setResult before the screen closes.
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("hospitalName", hospitalAdapter.getDataSource().get(position).getDataName());
                intent.putExtra("hospitalId", hospitalAdapter.getDataSource().get(position).getDataId());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
