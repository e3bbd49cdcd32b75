/*
 * Searches articles using the text in the toolbar's search box, shows them in a paged
 * pull-to-refresh list, and opens an article's detail screen on tap. A search, refresh or
 * load-more sets pageIndex and calls initData, which asks ArticleLogic for one page. Replies come
 * back through onResponse keyed by message id: page 1 replaces the list and later pages append. A
 * paid article goes through getArticleDetail first; if it is unbought, a dialog offers to buy it
 * via getSingleArticle, and a low balance offers recharge instead. articleInfo, clickIndex and
 * canClick carry the tapped article and a single-tap guard across these asynchronous round trips.
 */
package com.caltania.www.ui.home;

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
import com.caltania.www.logic.article.logic.ArticleLogic;
import com.caltania.www.logic.article.model.ArticleInfo;
import com.caltania.www.ui.home.adapter.HomeAdapter;
import com.caltania.www.ui.personal.RechargeActivity;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.util.MyUtil;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索文章界面(点击搜索按钮为模糊查询用户首页文章，点击文章会跳转到文章详情界面)
 *
 */
public class SearchHomeActivity extends BasicActivity implements OnItemCliclkListener {
    @ViewInject(R.id.recycler_view)
    private XRecyclerView mRecyclerView;

    private HomeAdapter homeAdapter;

    private ArticleLogic logic;

    private EditText searchEdit;

    /**
     * Guards against double taps. It is cleared when an item is tapped, and set again when the
     * detail reply arrives, when the user is found logged out, or when goToDetail finishes or
     * fails.
     */
    private boolean canClick = true;

    /**
     * 1-based page number sent with each request. It is reset to 1 for a new search or pull-down,
     * incremented for load-more, and decremented if that later page fails.
     */
    private int pageIndex = 1;

    private int pageSize = 10;

    private List<ArticleInfo> resultInfos = new ArrayList<>();

    /**
     * Adapter position of the tapped article, or -1 when none is pending. goToDetail uses it to
     * bump that row's view count once.
     */
    private int clickIndex = -1;

    /**
     * The most recently tapped article. The asynchronous detail and purchase replies read its id,
     * price and URL, so it must stay unchanged until those replies arrive.
     */
    ArticleInfo articleInfo = new ArticleInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_home);
    }

    @Override
    protected void afterSetContentView() {
        // Logic must be registered before initData, because initData calls it. initData also reads
        // searchEdit, which onCreateCustomToolBar assigns.
        super.afterSetContentView();
        // 注册逻辑通知
        logic = (ArticleLogic) this.registLogic(new ArticleLogic(this, this));
        // The adapter is created before the first request, so it exists by the time that page's
        // reply is handled.
        setRecyclerView();
        initData();
    }

    @Override
    protected void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        toolbar.removeAllViews();
        View commonTitle = LayoutInflater.from(this).inflate(R.layout.layout_search_title, toolbar);
        View ll_left = commonTitle.findViewById(R.id.ll_left);
        searchEdit = commonTitle.findViewById(R.id.search_hospital_name);
        searchEdit.setHint("搜索文章");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageIndex = 1;
                    initData();
                }
                // Returning false lets the editor's default handling of the action go on after the
                // search has started.
                return false;
            }
        });
        ImageView searchImg = commonTitle.findViewById(R.id.search_btn);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                initData();
            }
        });
    }

    /**
     * Sends the current box text with pageIndex and pageSize; the reply arrives as
     * R.id.getsearcharticle in onResponse. An empty box still sends a request, with an empty
     * keyword.
     */
    public void initData() {
        showProgress(getString(R.string.now_loading));
        logic.getSearchArticle(searchEdit.getText().toString(), pageIndex, pageSize);
    }

    // 设置文章列表及下拉刷新、上拉加载
    public void setRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        mRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        homeAdapter = new HomeAdapter(this, resultInfos, R.layout.fragment_home_item);
        homeAdapter.setOnItemCliclkListener(this);
        mRecyclerView.setAdapter(homeAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and onResponse takes it back on
                // failure, so a retry asks for the same page.
                pageIndex++;
                initData();
            }
        });
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getsearcharticle:
                hideProgress();
                // Both indicators are stopped whatever the outcome, so neither spinner stays
                // running.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<ArticleInfo>> infoResult = (InfoResult<List<ArticleInfo>>) msg.obj;
                    List<ArticleInfo> articleInfos = infoResult.getData();
                    // Page 1 replaces the list, so a new search or a refresh drops the old
                    // results; an empty first page also tells the user that nothing was found.
                    if (pageIndex == 1) {
                        resultInfos.clear();
                        if (articleInfos == null || articleInfos.size() == 0) { // 首页文章不差到提示用户
                            showToast("系统暂未发布相关文章");
                        }
                    }
                    if (articleInfos != null) {
                        resultInfos.addAll(articleInfos);
                        homeAdapter.notifyDataSetChanged();
                        // A short page marks the end. With pageSize 10, a page of 7 items sets
                        // no-more, while a full page of 10 leaves load-more on even if nothing
                        // follows.
                        if (articleInfos.size() < pageSize) {
                            mRecyclerView.setNoMore(true);
                        }
                    }
                } else if (pageIndex > 1) {
                    // A failed later page rolls the counter back; for example, a failed load of
                    // page 3 returns it to 2.
                    pageIndex--;
                }
                break;
            // Same paging rules as the search reply, except that the items sit in the result list
            // of a single ArticleInfo.
            case R.id.getarticlelist:
                hideProgress();
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<ArticleInfo> infoResult = (InfoResult<ArticleInfo>) msg.obj;
                    ArticleInfo articleInfo = infoResult.getData();
                    if (pageIndex == 1) {
                        resultInfos.clear();
                        if (articleInfo.getResultList() == null || articleInfo.getResultList().size() == 0) { // 首页文章不差到提示用户
                            showToast("系统暂未发布相关文章");
                        }
                    }
                    if (articleInfo.getResultList() != null) {
                        resultInfos.addAll(articleInfo.getResultList());
                        homeAdapter.notifyDataSetChanged();
                        if (articleInfo.getResultList().size() < pageSize) {
                            mRecyclerView.setNoMore(true);
                        }
                    }
                }
                break;
            case R.id.getsinglearticle: // 获取购买文章返回
                hideProgress();
                if (noReply(msg)) {
                    break;
                }
                InfoResult infoResults = (InfoResult) msg.obj;
                // After a successful purchase, a fresh detail request is sent for the same
                // article, and its reply in the getarticledetail case opens it.
                if (infoResults.isSuccess()) {
                    // 请求文章到详情界面
                    logic.getArticleDetail(articleInfo.getaId());
                } else {
                    // Here "20001" opens the recharge dialog (type 2); any other failure shows the
                    // server's description.
                    if (infoResults.getCode().equals("20001")) { // 余额不足
                        showDialog(2, "余额不足", "去充值");
                    } else {
                        showToast(infoResults.getDesc());
                    }
                }
                break;
            case R.id.getarticledetail: // 获取文章详情返回
                // Taps are enabled again as soon as the detail reply arrives, whether or not it
                // succeeded.
                canClick = true;
                hideProgress();
                if (noReply(msg)) {
                    break;
                }
                InfoResult<ArticleInfo> infoResult = (InfoResult<ArticleInfo>) msg.obj;
                if (infoResult.isSuccess()) {
                    // Only the URL comes from the reply; every other extra sent to the detail
                    // screen comes from the tapped list item.
                    articleInfo.setaUrl(infoResult.getData().getaUrl());
                    goToDetail(articleInfo);
                } else {
                    if (infoResult.getCode().equals("20001")) { // 用户没有购买
                        // Here "20001" opens the pay dialog (type 1), whose confirm button calls
                        // getSingleArticle for this same article.
                        showDialog(1, "该文章为收费文章，需要支付" + articleInfo.getaPrice() + "元才能继续阅读，是否确认支付?", "去支付");
                    } else {
                        showToast(infoResult.getDesc());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.home_item_view:
                // Further taps are ignored until canClick is restored, so only one article flow
                // runs at a time and articleInfo is not overwritten partway through.
                if (canClick) {
                    canClick = false;
                    clickIndex = position;
                    articleInfo = homeAdapter.getItem(position);
                    // The price string is parsed as a number. "0" or "0.0" opens directly, while
                    // "2.5" goes through getArticleDetail so the server can check for a purchase
                    // first. A logged-out user tapping a paid article gets nothing beyond taps
                    // being enabled again.
                    if (Double.parseDouble(articleInfo.getaPrice()) > 0) {
                        if (MyUtil.userIsLogin(this)) {
                            logic.getArticleDetail(articleInfo.getaId());
                        } else {
                            canClick = true;
                        }
                    } else {
                        goToDetail(articleInfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    // 退出界面
    public void exit() {
        Intent intent = new Intent();
        // The caller gets RESULT_OK with no extras whether the user leaves with the back key or
        // the toolbar's left button.
        setResult(RESULT_OK, intent);
        finish();
    }

    // 点击跳转详情
    public void goToDetail(ArticleInfo articleInfo) {
        try {
            // The view count is bumped locally only when the open came from a list tap. The index
            // is then cleared so the same open is not counted twice.
            if (clickIndex != -1) {
                resultInfos.get(clickIndex).setLookNum(resultInfos.get(clickIndex).getLookNum() + 1);
                homeAdapter.notifyDataSetChanged();
                clickIndex = -1;
            }
            Intent intent = new Intent(this, DetailsToCommentsActivity.class);
            intent.putExtra("url", articleInfo.getaUrl());
            intent.putExtra("aPrice", articleInfo.getaPrice());
            intent.putExtra("type", 0);
            intent.putExtra("flag", 5);
            intent.putExtra("aId", articleInfo.getaId());
            intent.putExtra("title", articleInfo.getaTitle());
            intent.putExtra("messageNum", articleInfo.getCommentNum());
            intent.putExtra("collectState", articleInfo.getCollectState());
            startActivity(intent);
            canClick = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Taps are enabled again on failure as well; otherwise the list would stay
            // unresponsive.
            canClick = true;
        }
    }


    /**
     * type selects the confirm action: 1 buys the current articleInfo and 2 opens the recharge
     * screen. Other buttons do nothing here.
     */
    public void showDialog(final int type, String tipTxt, String btnTxt) {
        new CommonDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.yes_btn:
                        if (type == 1) {
                            showProgress(getString(R.string.loading_text));
                            logic.getSingleArticle(articleInfo.getaId());
                        } else if (type == 2) {
                            startActivity(new Intent(SearchHomeActivity.this, RechargeActivity.class));
                        }
                        break;
                }
            }
        }, tipTxt, btnTxt).showDialog();
    }

}
