/*
 * Lists the user's own articles (infoType 2), filtered by a two-level department picker drawn as
 * two horizontal strips above a paged pull-to-refresh list. Setup runs only when the user is
 * logged in: it registers UserLogic and ArticleLogic, configures the lists, and requests the
 * section catalogue. The catalogue response builds both picker adapters around a leading "all"
 * entry and loads the first article page. A first-level tap resets the second-level filter and the
 * page; a second-level tap narrows the query. A priced article follows a chain: detail request,
 * then on code 20001 a pay dialog, then getSingleArticle, then detail again, then the detail
 * screen. canClick blocks new article taps while that chain runs.
 */
package com.caltania.www.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.article.logic.ArticleLogic;
import com.caltania.www.logic.article.model.ArticleInfo;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.logic.user.model.FirstDepartmentInfo;
import com.caltania.www.logic.user.model.SecondDepartmentInfo;
import com.caltania.www.ui.home.DetailsToCommentsActivity;
import com.caltania.www.ui.home.adapter.HomeAdapter;
import com.caltania.www.ui.home.adapter.ResourceFirstAdapter;
import com.caltania.www.ui.home.adapter.ResourceSecondAdapter;
import com.caltania.www.ui.personal.RechargeActivity;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.util.MyUtil;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc : 我的知识
 */

public class MyResourceFragment extends BasicFragment implements OnItemCliclkListener {

    @ViewInject(R.id.first_keshi)
    private RecyclerView firstRecyclerView;
    @ViewInject(R.id.second_keshi)
    private RecyclerView secondRecyclerView;

    @ViewInject(R.id.resource_recyclerView)
    private XRecyclerView recyclerView;
    private ResourceFirstAdapter firstAdapter;
    private ResourceSecondAdapter secondAdapter;

    private HomeAdapter adapter;

    private UserLogic userLogic;
    private ArticleLogic logic;

    /**
     * First-level entries for the upper strip. Index 0 is always the locally built "全部我的知识" entry
     * with an empty id and no children.
     */
    private List<FirstDepartmentInfo> infos = new ArrayList<>();
    private List<SecondDepartmentInfo> secondDepartmentInfos = new ArrayList<>();

    /**
     * These two ids are sent as-is with every article request; a first-level tap sets
     * level2SectionId back to "".
     */
    private String level1SectionId = "", level2SectionId = "";

    private boolean canClick = true;  //控制item的点击事件
    /**
     * goToDetail bumps the view count of the row at this index and then resets it to -1, so the
     * bump happens only for a tap-started open.
     */
    private int clickIndex = -1; //点击位置

    private int pageIndex = 1, pageSize = 10,infoType = 2; //infoType 2是我的知识
    private List<ArticleInfo> articleInfos = new ArrayList<>();
    /**
     * Holds the most recently tapped article. The dialog and the payment and detail responses read
     * it after their asynchronous steps complete.
     */
    ArticleInfo articleInfo = new ArticleInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_my_resource, this);
    }

    @Override
    protected void afterSetContentView(View view) {
        super.afterSetContentView(view);
        // When the user is not logged in, initView never runs and logic stays null, so getData and
        // refresh do nothing.
        if (MyUtil.userIsLogin(this)) {
            initView();
        }
    }

    //可见时刷新列表
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible the article list reloads from page 1 with the
        // current filters.
        if (isVisibleToUser) {
            refresh();
        }
    }

    public void refresh() {
        pageIndex = 1;
        getData();
    }

    /**
     * The logic objects are registered before the lists are set up and the catalogue is requested,
     * so the responses that follow can use them.
     */
    public void initView() {

        userLogic = (UserLogic) registLogic(new UserLogic(this, getActivity()));
        logic = (ArticleLogic) registLogic(new ArticleLogic(this, getActivity()));
        setRecyclerView();

        getCatalog();
    }

    public void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //水平滑动
        firstRecyclerView.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        secondRecyclerView.setLayoutManager(linearLayoutManager2);

        // Only the article list gets the refresh and load-more behaviour; the two department
        // strips are plain horizontal lists.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        adapter = new HomeAdapter(getActivity(), articleInfos, R.layout.fragment_home_item);
        adapter.setOnItemCliclkListener(this);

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

    public void getCatalog() {
        // The loading dialog stays up until the catalogue response calls hideProgress.
        defaultDialogHidden(false);
        showProgress(getString(R.string.loading_text), false);
        userLogic.getSectionList("");

    }

    /**
     * Always queries with the current level1SectionId, level2SectionId and pageIndex, so callers
     * set those fields first.
     */
    public synchronized void getData() {
        if (logic != null) {
            logic.getJkArticleList(infoType, false, level1SectionId, level2SectionId, "", pageIndex, pageSize);
        }
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);

        switch (msg.what) {
            case R.id.getsectionlist:    //科室

                hideProgress();

                // The synthetic "all" entry has an empty child list, so selecting it leaves the
                // second strip with nothing to show.
                FirstDepartmentInfo firstDepartmentInfo = new FirstDepartmentInfo();
                firstDepartmentInfo.setLevel1Section("全部我的知识");
                firstDepartmentInfo.setLevel1SectionId("");
                firstDepartmentInfo.setResultList(new ArrayList<SecondDepartmentInfo>());
                infos.add(firstDepartmentInfo);
                // A failed request lists only that entry.
                if (checkResponse(msg)) infos.addAll(((InfoResult<List<FirstDepartmentInfo>>) msg.obj).getData());

                // The first entry starts as the selection, so the first article request goes out
                // with an empty level-1 id and an empty level-2 id.
                level1SectionId = infos.get(0).getLevel1SectionId();
                secondDepartmentInfos = infos.get(0).getResultList();

                firstAdapter = new ResourceFirstAdapter(getActivity(), infos,R.layout.fragment_resource_item);
                firstAdapter.setItemPostion(0);
                firstAdapter.setOnItemCliclkListener(this);
                firstRecyclerView.setAdapter(firstAdapter);

                secondAdapter = new ResourceSecondAdapter(getActivity(), secondDepartmentInfos, R.layout.fragment_resource_second_item);
                // -1 leaves no second-level entry highlighted.
                secondAdapter.setItemPostion(-1);
                secondAdapter.setOnItemCliclkListener(this);
                secondRecyclerView.setAdapter(secondAdapter);

                // Articles are loaded only after the catalogue has set the initial filters.
                getData();

                break;
            case R.id.getjkarticlelist:     //文章列表
                hideProgress();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                if (checkResponse(msg)) {
                    InfoResult<List<ArticleInfo>> infoResult = (InfoResult<List<ArticleInfo>>) msg.obj;
                    if (pageIndex == 1) {
                        articleInfos.clear();
                    }

                    // Example: 10 requested and 4 returned means this was the last page, so
                    // setNoMore(true) is called.
                    if (infoResult.getData().size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }

                    articleInfos.addAll(infoResult.getData());
                    adapter.notifyDataSetChanged();

                } else if (pageIndex > 1) {
                    // Stepping back lets the next load-more ask for the same failed page again.
                    pageIndex--;
                }
                break;
            case R.id.getsinglearticle:
                // Taps are re-enabled first, because this response ends the purchase attempt
                // whatever its outcome.
                canClick = true;

                hideProgress();
                if (noReply(msg)) {
                    break;
                }
                InfoResult infoResults = (InfoResult) msg.obj;

                if (infoResults.isSuccess()) {
                    // After a successful purchase the detail is requested again; its response
                    // supplies the URL and opens the article.
                    logic.getArticleDetail(articleInfo.getaId());
                } else {
                    // Code 20001 on purchase leads to the recharge dialog (type 2); any other
                    // failure just shows the server description.
                    if (infoResults.getCode().equals("20001")) {
                        showDialog(2, "余额不足", "去充值");
                    } else {
                        showToast(infoResults.getDesc());
                    }
                }
                break;
            case R.id.getarticledetail:     //查看文章详情
                hideProgress();
                if (noReply(msg)) {
                    // With no usable reply the chain stops here, so taps are re-enabled before
                    // leaving.
                    canClick = true;
                    break;
                }
                InfoResult<ArticleInfo> infoResult = (InfoResult<ArticleInfo>) msg.obj;

                if (infoResult.isSuccess()) {
                    // Only the URL is taken from the detail response; every other field sent to
                    // the detail screen comes from the tapped list item.
                    articleInfo.setaUrl(infoResult.getData().getaUrl());
                    goToDetail(articleInfo);
                } else {
                    canClick = true;
                    // Code 20001 on detail leads to the pay dialog (type 1), which shows the
                    // article's price.
                    if (infoResult.getCode().equals("20001")) {
                        showDialog(1, "该文章为收费文章，需要支付" + articleInfo.getaPrice() +
                                "元才能继续阅读，是否确认支付?", "去支付");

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
            case R.id.home_item_view:     //详情

                // Ignores article taps while an earlier tap is still in its request chain.
                if (!canClick) {
                    return;
                }
                canClick = false;
                clickIndex = position;

                articleInfo = adapter.getItem(position);
                // The price string is parsed as a number: "0" or "0.00" opens the article
                // directly, and any amount above zero requests the detail first.
                if (Double.parseDouble(articleInfo.getaPrice()) > 0) {  //收费文章先请求详情接口，免费文章直接进详情
                    if (MyUtil.userIsLogin(getActivity())) {
                        logic.getArticleDetail(articleInfo.getaId());
                    } else {
                        // A user who is not logged in gets no request, so taps are re-enabled
                        // right away.
                        canClick = true;
                    }
                } else {
                    goToDetail(articleInfo);
                }
                break;

            case R.id.first_item_txt:
                pageIndex = 1;
                // Choosing a first-level entry clears the second-level filter and moves the
                // highlight to that entry.
                level1SectionId = infos.get(position).getLevel1SectionId();
                level2SectionId = "";

                firstAdapter.setItemPostion(position);
                firstAdapter.notifyDataSetChanged();

                // The second strip is hidden when the entry has no children. Otherwise it shows
                // them with none highlighted, whether there is one child or several.
                if (infos.get(position).getResultList() == null || infos.get(position).getResultList().size() == 0) {
                    secondRecyclerView.setVisibility(View.GONE);
                } else {

                    if (infos.get(position).getResultList().size() == 1) {
                        secondRecyclerView.setVisibility(View.VISIBLE);

                        secondAdapter.setDataSource(infos.get(position).getResultList());
                        secondAdapter.setItemPostion(-1);
                        secondAdapter.notifyDataSetChanged();
                    } else {
                        secondRecyclerView.setVisibility(View.VISIBLE);
                        secondAdapter.setDataSource(infos.get(position).getResultList());

                        secondAdapter.setItemPostion(-1);
                        secondAdapter.notifyDataSetChanged();
                    }
                }

                showProgress(getString(R.string.loading_text));
                getData();

                break;
            case R.id.second_item:
                pageIndex = 1;
                // Only the second-level id changes here; the first-level filter chosen earlier
                // stays in the query.
                level2SectionId = secondAdapter.getItem(position).getLevel2SectionId();

                secondAdapter.setItemPostion(position);
                secondAdapter.notifyDataSetChanged();

                showProgress(getString(R.string.loading_text));
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * type 1 asks for payment and type 2 offers a recharge; only yes_btn acts, and any other click
     * in the dialog does nothing.
     */
    public void showDialog(final int type, String tipTxt, String btnTxt) {
        new CommonDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.yes_btn:
                        if (type == 1) {
                            showProgress(getString(R.string.loading_text));  //提交支付接口
                            // The result is handled in the getsinglearticle case of onResponse.
                            logic.getSingleArticle(articleInfo.getaId());
                        } else if (type == 2) {
                            //去充值
                            startActivity(new Intent(getActivity(), RechargeActivity.class));
                        }
                        break;
                }
            }
        }, tipTxt, btnTxt).showDialog();
    }

    public void goToDetail(ArticleInfo articleInfo) {
        try {

            // Adds one to the tapped row's look count and refreshes the list, so the change shows
            // without a reload.
            if (clickIndex != -1) {
                articleInfos.get(clickIndex).setLookNum(articleInfos.get(clickIndex).getLookNum() + 1);
                adapter.notifyDataSetChanged();
                clickIndex = -1;
            }

            Intent intent = new Intent(getActivity(), DetailsToCommentsActivity.class);
            intent.putExtra("url", articleInfo.getaUrl());
            intent.putExtra("aPrice", articleInfo.getaPrice());
            intent.putExtra("type", 0);
            intent.putExtra("flag", 5);
            intent.putExtra("aId", articleInfo.getaId());
            intent.putExtra("title", articleInfo.getaTitle());
            intent.putExtra("messageNum", articleInfo.getCommentNum());
            intent.putExtra("collectState", articleInfo.getCollectState());
            startActivity(intent);


            // Taps are re-enabled once the detail screen has been started.
            canClick = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening also re-enables taps, so the list does not stay locked.
            canClick = true;
        }
    }
}
