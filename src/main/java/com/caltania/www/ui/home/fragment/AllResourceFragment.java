/*
 * Shows a paged list of articles filtered by a two-level section picker, and opens an article's
 * detail screen when it is tapped. When the user is logged in, initView sets up the three lists
 * and asks for the sections. The reply to that request in onResponse builds both section rows and
 * starts the first article fetch. Section taps, pull-to-refresh and load-more change pageIndex and
 * the section ids before calling getData again. A priced article goes through a detail request,
 * and if needed a pay dialog and a purchase, before goToDetail opens it, while canClick blocks
 * other article taps.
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

public class AllResourceFragment extends BasicFragment implements OnItemCliclkListener {
    /**
     * Cleared when an article tap starts a request or navigation, and set back by the detail
     * reply, by goToDetail, or when the user is not logged in. While it is false, further article
     * taps are ignored.
     */
    private boolean canClick = true;//是否可以点击
    @ViewInject(R.id.resource_recyclerView)
    private XRecyclerView recyclerView;
    private ArticleLogic logic;
    @ViewInject(R.id.first_keshi)
    private RecyclerView firstRecyclerView;
    @ViewInject(R.id.second_keshi)
    private RecyclerView secondRecyclerView;
    private UserLogic userLogic;
    private List<FirstDepartmentInfo> infos = new ArrayList<>();
    private List<SecondDepartmentInfo> secondDepartmentInfos = new ArrayList<>();
    private ResourceFirstAdapter firstAdapter;
    private ResourceSecondAdapter secondAdapter;
    /**
     * Both ids start empty, which matches the id of the entry added first to the section list.
     * getData sends them as the current filter.
     */
    private String level1SectionId = "";
    private String level2SectionId = "";
    private HomeAdapter homeAdapter;
    /**
     * The page number is 1-based. Refresh and section changes reset it to 1, load-more increments
     * it, and a failed load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Also the end-of-list threshold: a reply with fewer items than this calls setNoMore.
     */
    private int pageSize = 10;
    /**
     * Position of the tapped article, or -1 when none is pending. goToDetail uses it to add one to
     * that row's look count, then resets it.
     */
    private int clickIndex = -1;
    private List<ArticleInfo> articleInfos = new ArrayList<>();
    /**
     * The article the current tap, pay or purchase flow is about. The dialogs read its id and
     * price, and the detail reply copies the URL into it.
     */
    ArticleInfo articleInfo = new ArticleInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_all_resource, this);

    }

    @Override
    protected void afterSetContentView(View view) {
        super.afterSetContentView(view);
        // Without a login, initView never runs, so the logic fields and adapters stay unset and
        // nothing loads.
        if (MyUtil.userIsLogin(this)) {
            initView();
        }
    }

    public void initView() {
        userLogic = (UserLogic) registLogic(new UserLogic(this, getActivity()));
        logic = (ArticleLogic) registLogic(new ArticleLogic(this, getActivity()));
        setRecyclerView();
        // setRecyclerView has to run first, because the section reply ends in getData and the
        // reply to that fills homeAdapter.
        getCatalog();
    }

    public void setRecyclerView() {
        //第一个科室
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        firstRecyclerView.setLayoutManager(linearLayoutManager);
        //第二个科室
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        secondRecyclerView.setLayoutManager(linearLayoutManager1);
        //文章list
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        homeAdapter = new HomeAdapter(getActivity(), articleInfos, R.layout.fragment_home_item);
        homeAdapter.setOnItemCliclkListener(this);
        recyclerView.setAdapter(homeAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the reply clear the list instead of appending to it.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // If this page fails, onResponse rolls pageIndex back so the next load-more asks
                // for the same page.
                pageIndex++;
                getData();
            }
        });
    }

    /**
     * 获取科室
     */
    public void getCatalog() {
        defaultDialogHidden(false);
        userLogic.getSectionList("");
    }

    /**
     * 获取资源列表
     */
    public void getData() {
        logic.getJkArticleList(2, true, level1SectionId, level2SectionId, "", pageIndex, pageSize);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);

        switch (msg.what) {

            // Both spinners are stopped before the result is checked, so they end on failure as
            // well as on success.
            case R.id.getjkarticlelist:
                hideProgress();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<ArticleInfo>> infoResult = (InfoResult<List<ArticleInfo>>) msg.obj;
                    // Page 1 replaces the list and later pages append to it. For example, 10 items
                    // on page 1 and 4 on page 2 give 14 rows, and because 4 < 10 no more loading
                    // is offered.
                    if (pageIndex == 1) {
                        articleInfos.clear();
                    }
                    if (infoResult.getData().size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }
                    articleInfos.addAll(infoResult.getData());
                    homeAdapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
                break;
            //文章详情
            case R.id.getarticledetail: {
                // canClick is restored before the noReply check, so taps are unblocked even when
                // no reply arrives.
                canClick = true;
                hideProgress();
                if (noReply(msg)) {
                    break;
                }
                InfoResult<ArticleInfo> infoResult = (InfoResult<ArticleInfo>) msg.obj;
                if (infoResult.isSuccess()) {
                    // Only the URL comes from the reply. The price, title and counts passed on
                    // come from the list item saved in articleInfo.
                    articleInfo.setaUrl(infoResult.getData().getaUrl());
                    goToDetail(articleInfo);
                } else {
                    // Code "20001" opens dialog type 1, which offers to buy the article at its
                    // list price. Any other failure shows the server's description.
                    if (infoResult.getCode().equals("20001")) {
                        showDialog(1, "该文章为收费文章，需要支付" + articleInfo.getaPrice() + "元才能继续阅读，是否确认支付?", "去支付");
                    } else {
                        showToast(infoResult.getDesc());
                    }
                }
            }
            break;
            //购买单篇文章
            case R.id.getsinglearticle: {
                hideProgress();
                if (noReply(msg)) {
                    break;
                }
                InfoResult infoResults = (InfoResult) msg.obj;
                if (infoResults.isSuccess()) {
                    // After a successful purchase the detail is requested again for the same
                    // article, and that reply then navigates.
                    logic.getArticleDetail(articleInfo.getaId());
                } else {
                    if (infoResults.getCode().equals("20001")) {
                        // Here code "20001" opens dialog type 2, which leads to the recharge
                        // screen.
                        showDialog(2, "余额不足", "去充值");
                    } else {
                        showToast(infoResults.getDesc());
                    }
                }
            }
            break;
            //分类
            case R.id.getsectionlist: {
                hideProgress();
                // A local first entry with an empty id and an empty second-level list is added
                // before the server's sections, so index 0 is this entry whether or not the
                // request succeeds.
                FirstDepartmentInfo firstDepartmentInfo = new FirstDepartmentInfo();
                firstDepartmentInfo.setLevel1Section("全部知识");
                firstDepartmentInfo.setLevel1SectionId("");
                firstDepartmentInfo.setResultList(new ArrayList<SecondDepartmentInfo>());
                infos.add(firstDepartmentInfo);
                // A failed request lists only that entry.
                if (checkResponse(msg)) infos.addAll(((InfoResult<List<FirstDepartmentInfo>>) msg.obj).getData());
                // Selecting index 0 makes the initial filter that entry's empty id and starts the
                // second row with its empty list.
                level1SectionId = infos.get(0).getLevel1SectionId();
                secondDepartmentInfos = infos.get(0).getResultList();
                firstAdapter = new ResourceFirstAdapter(getActivity(), infos, R.layout.fragment_resource_item);
                // The first row highlights position 0, while -1 leaves the second row with no
                // selection.
                firstAdapter.setItemPostion(0);
                firstAdapter.setOnItemCliclkListener(this);
                firstRecyclerView.setAdapter(firstAdapter);

                secondAdapter = new ResourceSecondAdapter(getActivity(), secondDepartmentInfos, R.layout.fragment_resource_second_item);
                secondAdapter.setItemPostion(-1);
                secondAdapter.setOnItemCliclkListener(this);
                secondRecyclerView.setAdapter(secondAdapter);

                // The first article load waits for this reply, so it uses the section ids set
                // above.
                getData();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        switch (view.getId()) {
            case R.id.home_item_view:
                if (canClick) {
                    canClick = false;
                    clickIndex = postion;
                    ArticleInfo articleInfo = homeAdapter.getItem(postion);
                    this.articleInfo = articleInfo;
                    //收费文章先请求文章详情，未登录则不处理
                    if (Double.parseDouble(articleInfo.getaPrice()) > 0) {
                        if (MyUtil.userIsLogin(getActivity())) {
                            logic.getArticleDetail(articleInfo.getaId());
                        } else {
                            canClick = true;
                        }
                    } else {
                        goToDetail(articleInfo);
                    }
                }
                break;
            case R.id.first_item_txt:
                // Picking a first-level section restarts at page 1, clears the second-level filter
                // and moves the highlight.
                pageIndex = 1;
                level1SectionId = infos.get(postion).getLevel1SectionId();
                level2SectionId = "";
                firstAdapter.setItemPostion(postion);
                firstAdapter.notifyDataSetChanged();
                // The second row is shown only when this entry has a non-null, non-empty sub-list.
                // Either size branch swaps in that list with no selection.
                if (infos.get(postion).getResultList() != null && infos.get(postion).getResultList().size() != 0) {
                    secondRecyclerView.setVisibility(View.VISIBLE);
                    if (infos.get(postion).getResultList().size() == 1) {
                        secondAdapter.setDataSource(infos.get(postion).getResultList());
                        secondAdapter.setItemPostion(-1);
                        secondAdapter.notifyDataSetChanged();
                    } else {
                        secondAdapter.setDataSource(infos.get(postion).getResultList());
                        secondAdapter.setItemPostion(-1);
                        secondAdapter.notifyDataSetChanged();
                    }

                } else {
                    // With no sub-sections the row is hidden, and the filter is the first-level id
                    // alone, since level2SectionId was just cleared.
                    secondRecyclerView.setVisibility(View.GONE);
                }
                getData();
                break;
            case R.id.second_item:
                pageIndex = 1;
                // The first-level id stays as it was, and the chosen second-level id narrows the
                // filter.
                level2SectionId = secondAdapter.getItem(postion).getLevel2SectionId();
                secondAdapter.setItemPostion(postion);
                secondAdapter.notifyDataSetChanged();
                getData();
                break;

            default:
                break;
        }
    }

    /**
     * 显示弹框
     *
     * @param type
     * @param tipTxt
     * @param btnTxt
     */
    public void showDialog(final int type, String tipTxt, String btnTxt) {
        // On the confirm button, type 1 buys the current articleInfo and type 2 opens the recharge
        // screen. Other types, or other buttons, do nothing here.
        new CommonDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.yes_btn:
                        if (type == 1) {
                            logic.getSingleArticle(articleInfo.getaId());
                        } else if (type == 2) {
                            startActivity(new Intent(getActivity(), RechargeActivity.class));
                        }
                        break;
                }
            }
        }, tipTxt, btnTxt).showDialog();
    }

    /**
     * 跳转详情页
     *
     * @param articleInfo
     */
    public void goToDetail(ArticleInfo articleInfo) {
        try {
            // The look count is raised only when a list tap set clickIndex, and resetting it keeps
            // the count from rising twice. For example, tapping a row whose lookNum is 7 shows 8.
            if (clickIndex != -1) {
                articleInfos.get(clickIndex).setLookNum(articleInfos.get(clickIndex).getLookNum() + 1);
                homeAdapter.notifyDataSetChanged();
                clickIndex = -1;
            }
            // The extras come from articleInfo, plus the fixed values type 0 and flag 5.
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
            canClick = true;
        } catch (Exception e) {
            e.printStackTrace();
            canClick = true;
        }
    }

}
