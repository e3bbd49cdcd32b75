/*
 * Shows a searchable, paged list of doctors and opens a doctor's detail screen when an entry is
 * tapped. Search, pull-to-refresh and load-more all change the shared `key` and `pageIndex` and
 * then call `getData`, which asks `PersonalLogic` for one page. The reply comes back on its own in
 * `onResponse`. There the first page replaces `list`, later pages are added to it, and the adapter
 * is told to redraw. `afterSetContentView` must register the logic before `setRecyclerView` and
 * `getData` run, because both of them use it.
 */
package com.caltania.www.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class AllDoctorFragment extends BasicFragment implements OnItemCliclkListener {
    @ViewInject(R.id.recycler_private_doctor)
    private XRecyclerView recyclerView;
    private DoctorAdapter adapter;
    private PersonalLogic logic;
    /**
     * `pageIndex` is 1-based, and page 1 means "start over": the response handler clears the list
     * only when it is 1.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * The adapter holds this same list object, so it is only changed in place with `clear` and
     * `addAll`, never reassigned.
     */
    private List<CircleInfo> list = new ArrayList<>();
    @ViewInject(R.id.textview)
    private TextView textView;
    @ViewInject(R.id.layout_search)
    private View layoutSearch;
    @ViewInject(R.id.search_hospital_name)
    private EditText searchEdit;

    @ViewInject(R.id.search_btn)
    private ImageView searchImg;

    /**
     * This is the search text sent with every page request; it stays in place for refresh and
     * load-more until a new search replaces it.
     */
    private String key = "";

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

    private void getData() {
        // The blocking progress dialog is shown only for a first-page load; load-more relies on
        // the list's own footer indicator.
        if (pageIndex == 1) {
            showProgress(getString(R.string.loading_text));
        }
        logic.getMyDoctorCommunicationList(pageSize, pageIndex, true, key);
    }

    /* *
     * 设置recyclerView
     * */
    public void setRecyclerView() {
        layoutSearch.setVisibility(View.VISIBLE);
        searchEdit.setHint("搜索医生/科室/医院/症状/疾病");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false lets the
                // editor carry on with its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    key = searchEdit.getText().toString().trim();
                    // Resetting to page 1 makes the response replace the list instead of adding
                    // the search results to the old ones.
                    pageIndex = 1;
                    getData();
                }
                return false;
            }
        });
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key = searchEdit.getText().toString().trim();
                pageIndex = 1;
                getData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView
                .setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // The empty-state text is built here once, but it is attached as the empty view only when
        // a first page comes back with no items.
        textView.append(getEnlargedSpan(getString(R.string.empty_search_doctor)));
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
                // The page number is raised before the request. If the request fails, `onResponse`
                // steps it back.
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
                hideProgress();
                // Both completion calls are made on every reply, because the handler cannot tell
                // whether a refresh or a load-more started the request.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<CircleInfo>> infoResult = (InfoResult) msg.obj;
                    if (pageIndex == 1) {
                        if (infoResult.getData().size() == 0) {
                            recyclerView.setEmptyView(textView);
                        }
                        list.clear();
                    }
                    // A short page marks the end of the data. For example, 7 items with a page
                    // size of 10 stops further load-more.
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
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.my_private_doctor_view:
                Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
                // The detail screen takes the item's `getcId` value under the key `dId`.
                intent.putExtra("dId", adapter.getItem(position).getcId());
                startActivity(intent);
                break;
        }
    }

    private SpannableString getEnlargedSpan(String text) {
        SpannableString spannableInfo = new SpannableString(text);
        int start = 0;
        // The enlarged span always covers characters 0 to 16, so the empty-search string must be
        // at least 16 characters long, or `setSpan` will throw.
        int end = 16;
        //字体大小呈倍数变化
        spannableInfo.setSpan(new RelativeSizeSpan(1.2f), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableInfo;
    }
}
