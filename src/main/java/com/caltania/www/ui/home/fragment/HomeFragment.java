/*
 * Runs the home screen: a paged, pull-to-refresh article list under a header that holds an image
 * banner and role-dependent shortcut tiles. getData asks ArticleLogic for page pageIndex, and the
 * reply arrives in onResponse; on page 1 that reply rebuilds the banner from the top list and
 * clears the list before appending. Each header tap stores an action code in isLoginType and calls
 * showIsLogin, which either asks the user to log in or runs that action. A priced article goes
 * through a detail request, an optional payment request and a second detail request before
 * goToDetail opens it, all sharing the selected articleInfo. canClick blocks repeat list taps
 * while that chain is still running.
 */
package com.caltania.www.ui.home.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.util.KVDBHelper;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.article.logic.ArticleLogic;
import com.caltania.www.logic.article.model.ArticleInfo;
import com.caltania.www.ui.home.CreateDraftActivity;
import com.caltania.www.ui.home.DetailsToCommentsActivity;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.home.SearchHomeActivity;
import com.caltania.www.ui.home.adapter.HomeAdapter;
import com.caltania.www.ui.personal.PushSuggestActivity;
import com.caltania.www.ui.personal.RechargeActivity;
import com.caltania.www.ui.user.LoginActivity;
import com.caltania.www.ui.view.GlideImageLoader;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.ui.view.dialog.DialogUtil;
import com.caltania.www.util.AlertDialogUtils;
import com.caltania.www.util.MyUtil;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomeFragment extends BasicFragment implements View.OnClickListener, OnItemCliclkListener {

    @ViewInject(R.id.recyclerview)
    private XRecyclerView mRecyclerView;
    @ViewInject(R.id.ll_search)
    private LinearLayout llSearch;
    @ViewInject(value = R.id.is_read)
    private View is_read;

    /**
     * Looked up again on every page-1 list reply, because setBannerView reconfigures it each time.
     */
    private Banner banner;
    private View header;
    private ArticleLogic logic;
    private MainActivity homeActivity;
    private LinearLayout ll_patient, ll_doctor, ll_draft, ll_feedback;

    private KVDBHelper kvdbHelper;
    private HomeAdapter homeAdapter;
    //消息
    @ViewInject(value = R.id.title_right_message)
    private Button messageImg;

    /**
     * Cleared by a list tap and set again when the detail reply arrives, when goToDetail finishes
     * or fails, or when the tapped user is not logged in.
     */
    private boolean canClick = true;

    /**
     * The adapter is built with this same list, and the code only clears it and appends to it,
     * never reassigning it, so notifyDataSetChanged sees the new rows.
     */
    private List<ArticleInfo> resultInfos = new ArrayList<>();
    /**
     * Reassigned from every successful list reply; banner positions index into it, so its order
     * must match the banner's image list.
     */
    private List<ArticleInfo> topInfos = new ArrayList<>();
    /**
     * One-based page number: refresh resets it to 1, load-more raises it before the request, and a
     * failed reply after page 1 lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Row whose view count goTo Detail should raise by one; -1 means no row is pending.
     */
    private int clickIndex = -1;
    /**
     * The article picked last, kept across the asynchronous detail, payment and second detail
     * requests and the payment dialog.
     */
    private ArticleInfo articleInfo = new ArticleInfo();
    /**
     * Action code chosen by the last header, search, message or banner tap, read by showIsLogin
     * once the login check passes.
     */
    private int isLoginType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_home, this);
    }

    @Override
    protected void afterSetContentView(View mainView) {
        super.afterSetContentView(mainView);
        initView();
        updateRoleView();
        getData();
    }

    public void initView() {
        // Registering the logic lets its replies come back through onResponse.
        logic = (ArticleLogic) registLogic(new ArticleLogic(this, getActivity()));
        kvdbHelper = new KVDBHelper();
        //医生登录，提示升级为标准医生
        if (kvdbHelper.getBoolean("isLogin", false)
                && MyApplication.getsInstance().getUserInfo().getRole() == 2
                && "0".equals(MyApplication.getsInstance().getUserInfo().getIsMaintain())) {
            // The upgrade prompt appears only when the stored login flag is true, the role is 2
            // and isMaintain is exactly "0".
            showDoctorDialog();
        }
        llSearch.setOnClickListener(this);
        messageImg.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置刷新样式
        mRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        //设置加载更多样式
        mRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);

        // Inflating against the content root with attachToRoot false lets the header's layout
        // params resolve without adding it there; the recycler adds it as its header below.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head,
                (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        initHeader(header);
        mRecyclerView.addHeaderView(header);
        //初始化适配器
        homeAdapter = new HomeAdapter(getActivity(), resultInfos, R.layout.fragment_home_item);
        homeAdapter.setOnItemCliclkListener(this);
        mRecyclerView.setAdapter(homeAdapter);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the reply clear resultInfos and rebuild the banner, so a refresh
                // replaces the rows instead of duplicating them.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; if the reply fails, onResponse steps it back so the
                // same page is asked for again.
                pageIndex++;
                getData();
            }
        });
    }

    public void getData() {
        // Asynchronous; the rows arrive later in onResponse under R.id.getarticlelist.
        logic.getArticleList(pageIndex, pageSize);
    }

    public void initHeader(View header) {
        // Assumes the host is MainActivity; showIsLogin and the doctor dialog switch its tabs
        // through this reference.
        homeActivity = (MainActivity) getActivity();
        ll_patient = header.findViewById(R.id.ll_patient);
        ll_doctor = header.findViewById(R.id.ll_doctor);
        ll_draft = header.findViewById(R.id.ll_draft);
        ll_feedback = header.findViewById(R.id.ll_feedback);
        // Every tile sends its click to onClick, which maps the view id to an action code.
        header.findViewById(R.id.ll_knowledge).setOnClickListener(this);
        header.findViewById(R.id.ll_ask).setOnClickListener(this);
        header.findViewById(R.id.ll_draft).setOnClickListener(this);
        header.findViewById(R.id.ll_feedback).setOnClickListener(this);
        header.findViewById(R.id.ll_patient).setOnClickListener(this);
        header.findViewById(R.id.ll_doctor).setOnClickListener(this);
        header.findViewById(R.id.more_txt).setOnClickListener(this);
    }

    /**
     * When the user is not logged in, confirming the prompt opens LoginActivity for result 10086;
     * onActivityResult then only refreshes the role views and does not repeat the action that was
     * tapped.
     */
    private void showIsLogin() {
        if (!MyUtil.onlyCheckUserIsLogin()) {
            AlertDialogUtils.showLogin(getActivity(), "提示", "需登录系统才能继续操作！是否立即登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("fromType", 1);
                    startActivityForResult(intent, 10086);
                }
            });
        } else {
                //跳转
                if (isLoginType == 2) {
                    //搜索
                    startActivity(new Intent(getActivity(), SearchHomeActivity.class));
                }  else if (isLoginType == 4) {
                    //咨询  设置Tab
                    homeActivity.setTabStatus(3);
                } else if (isLoginType == 5) {
                    //知识
                    homeActivity.setTabStatus(1);

                } else if (isLoginType == 6) {
                    //提问
                    if (MyApplication.getsInstance().getUserInfo() != null && MyApplication.getsInstance().getUserInfo().getRole() == 1) {
                        //设置医生Tab页面切换状态
                        DoctorFragment.position = 0;
                    }
                    //设置Tab
                    homeActivity.setTabStatus(2);

                } else if (isLoginType == 7) {
                    // Opens draft creation, which the doctor-only ll_draft tile requests.
                    startActivity(new Intent(getActivity(), CreateDraftActivity.class));
                } else if (isLoginType == 8) {
                    //有问题
                    homeActivity.setTabStatus(2);
                } else if (isLoginType == 9) {
                    // Sets the static DoctorFragment.position to 1 before switching to tab 2,
                    // while action 6 sets it to 0 and only for role 1.
                    DoctorFragment.position = 1;
                    //医生
                    homeActivity.setTabStatus(2);
                } else if (isLoginType == 10) {
                    //首页更多
                    homeActivity.setTabStatus(1);
                } else if (isLoginType == 12) {
                    // Opens the suggestion screen, which the feedback tile requests.
                    startActivity(new Intent(getActivity(), PushSuggestActivity.class));
                } else if (isLoginType == 13) {
                    // The message button in the title bar opens a service dialog here rather than
                    // starting an activity.
                    DialogUtil.showServiceDialog(getActivity());
                }
        }
    }

    /**
     * Called on every page-1 reply, so the loader, listener, images and timing are applied again
     * each time before start.
     */
    public void setBannerView(View header, List<String> imags) {
        banner = header.findViewById(R.id.banner);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Position 0 runs the same action as the patient tile (code 8) rather than opening
                // an article; for example, with three top items, tapping position 2 opens
                // topInfos.get(2) with fromType 0.
                if (position == 0) {
                    //判断是否登录
                    isLoginType = 8;
                    showIsLogin();
                } else {
                    clickIndex = -1;
                    goToDetail(topInfos.get(position), 0);
                }

            }
        });
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imags);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // Reply to the payment request; on success, asking for the detail again fetches the
            // URL of the article that was just paid for.
            case R.id.getsinglearticle:
                hideProgress();
                if (noReply(msg)) {
                    break;
                }
                InfoResult infoResults = (InfoResult) msg.obj;
                if (infoResults.isSuccess()) {
                    //成功
                    logic.getArticleDetail(articleInfo.getaId());
                } else {
                    // Here "20001" means the balance is too low, so dialog type 2 offers a
                    // recharge; the same code has another meaning in the detail reply below.
                    if (infoResults.getCode().equals("20001")) {
                        //余额不足
                        showDialog(2, "余额不足", "去充值");
                    } else {
                        showToast(infoResults.getDesc());
                    }

                }
                break;
            case R.id.getarticledetail:
                // Reset before the noReply check so a missing reply does not leave list taps
                // blocked.
                canClick = true;
                hideProgress();
                if (noReply(msg)) {
                    break;
                }
                InfoResult<ArticleInfo> infoResult = (InfoResult) msg.obj;
                if (infoResult.isSuccess()) {
                    //成功
                    articleInfo.setaUrl(infoResult.getData().getaUrl());
                    // The URL from the reply is copied into the selected article before it is
                    // opened with fromType 1.
                    goToDetail(articleInfo, 1);
                } else {
                    if (infoResult.getCode().equals("20001")) {
                        // In the detail reply "20001" means payment is needed; confirming dialog
                        // type 1 sends getSingleArticle, whose reply is handled above. With aPrice
                        // "2", the text asks for 2 yuan.
                        showDialog(1, "该文章为收费文章，需要支付" + articleInfo.getaPrice() + "元才能继续阅读，是否确认支付?", "去支付");
                    } else {
                        showToast(infoResult.getDesc());
                    }
                }
                break;
            case R.id.getarticlelist:
                hideProgress();
                // Both are ended because either a refresh or a load-more may be pending.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<ArticleInfo> result = (InfoResult<ArticleInfo>) msg.obj;
                    ArticleInfo data = result.getData();
                    topInfos = data.getTopList();
                    // On page 1 the banner is rebuilt and the rows cleared before the new rows are
                    // appended.
                    if (pageIndex == 1) {
                        List<String> imags = new ArrayList<>();
                        if (topInfos != null && topInfos.size() > 0) {
                            imags = new ArrayList<>();
                            for (int i = 0; i < topInfos.size(); i++) {
                                imags.add(topInfos.get(i).getaPicUrl());
                            }
                        }
                        setBannerView(header, imags);
                        resultInfos.clear();
                    }
                    if (data.getResultList() != null) {
                        resultInfos.addAll(data.getResultList());
                        homeAdapter.notifyDataSetChanged();
                        // A short page marks the end: with pageSize 10, a reply of 7 rows stops
                        // further load-more.
                        if (data.getResultList().size() < pageSize) {
                            mRecyclerView.setNoMore(true);
                        }
                    }
                } else if (pageIndex > 1) {
                    // For example, if the request for page 3 fails, pageIndex returns to 2 and the
                    // next load-more asks for 3 again.
                    pageIndex--;
                }
                break;
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisibile) {
        super.setMenuVisibility(menuVisibile);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.home_item_view:
                // A second tap is ignored until canClick is set again.
                if (canClick) {
                    canClick = false;
                    if (MyUtil.userIsLogin(getActivity())) {
                        //如果是收费，弹框
                        clickIndex = position;
                        // The row is read from the adapter's data source at the tapped position,
                        // and that position is kept for the view-count increase.
                        articleInfo = homeAdapter.getDataSource().get(position);
                        // aPrice is parsed as a decimal, so "0" or "0.00" opens the article at
                        // once while "1.5" goes through the detail request.
                        if (Double.parseDouble(articleInfo.getaPrice()) > 0) {
                            // The detail reply decides between opening the article and showing the
                            // payment dialog.
                            logic.getArticleDetail(articleInfo.getaId());
                        } else {
                            //免费文章，直接跳转
                            goToDetail(articleInfo, 1);
                        }
                    } else {
                        canClick = true;
                    }
                }
                break;
        }
    }

    //提示医生升级为标准医生
    public void showDoctorDialog() {
        // Custom layout that fills the dialog window.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_doctor_biaozhun, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window content and width are set.
        dialog.show();
        dialog.getWindow().setContentView(linearLayout);
        Window dialogWindow = dialog.getWindow();
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // For example, a screen 1080 pixels wide gives a dialog 972 pixels wide.
        lp.width = (int) (width * 0.9);      //宽度设置为屏幕的90%
        dialogWindow.setAttributes(lp);
        final Button notBtn = dialog.findViewById(R.id.not_btn);
        final Button yesBtn = dialog.findViewById(R.id.yes_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirming switches the host to tab 2.
                homeActivity.setTabStatus(2);
            }
        });
        notBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * type 1 pays for the selected article and type 2 opens recharge; only the confirm button is
     * handled here.
     */
    public void showDialog(final int type, String tipTxt, String btnTxt) {
        CommonDialog commonDialog = new CommonDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.yes_btn:
                        if (type == 1) {
                            //支付
                            showProgress(getString(R.string.loading_text));
                            logic.getSingleArticle(articleInfo.getaId());
                        } else if (type == 2) {
                            //充值
                            startActivity(new Intent(getActivity(), RechargeActivity.class));
                        }
                        break;
                }
            }
        }, tipTxt, btnTxt);
        commonDialog.showDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return is handled, and only request 10086, the login started by
        // showIsLogin.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    // After login the role may have changed, so the tiles here and in the host are
                    // updated and the rows are bound again.
                    updateRoleView();
                    homeActivity.updateRoleView();
                    homeAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case stores an action code and then calls showIsLogin, which runs the action only
        // after the login check.
        switch (v.getId()) {
            case R.id.ll_search:
                //搜索
                isLoginType = 2;
                showIsLogin();
                break;
            case R.id.ll_ask:
                //去提问
                isLoginType = 6;
                showIsLogin();
                break;
            case R.id.title_right_message:
                isLoginType = 13;
                showIsLogin();
                break;
            case R.id.ll_knowledge:
                //查看全部知识
                isLoginType = 5;
                showIsLogin();
                break;
            case R.id.ll_draft:
                //创建草稿
                isLoginType = 7;
                showIsLogin();
                break;
            case R.id.ll_feedback:
                isLoginType = 12;
                showIsLogin();
                break;
            case R.id.ll_patient:
                //患者有问题
                isLoginType = 8;
                showIsLogin();
                break;
            case R.id.ll_doctor:
                //医生
                isLoginType = 9;
                showIsLogin();
                break;
            case R.id.more_txt:
                //首页更多
                isLoginType = 10;
                showIsLogin();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the tiles match the current role when the fragment comes
        // back.
        updateRoleView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a role change made on another screen.
        updateRoleView();
    }

    /**
     * Needs initHeader to have set the ll_ tiles; role 1 and a missing user get the same tiles,
     * and role 2 swaps each one.
     */
    private void updateRoleView() {
        if (MyApplication.getsInstance().getUserInfo() != null &&
                MyApplication.getsInstance().getUserInfo().getRole() == 1) {
            //患者
            ll_patient.setVisibility(View.GONE);
            ll_doctor.setVisibility(View.VISIBLE);
            ll_draft.setVisibility(View.GONE);
            ll_feedback.setVisibility(View.VISIBLE);
        } else if (MyApplication.getsInstance().getUserInfo() != null &&
                MyApplication.getsInstance().getUserInfo().getRole() == 2) {
            //医生
            ll_patient.setVisibility(View.VISIBLE);
            ll_doctor.setVisibility(View.GONE);
            ll_draft.setVisibility(View.VISIBLE);
            ll_feedback.setVisibility(View.GONE);
        } else {
            //游客
            ll_patient.setVisibility(View.GONE);
            ll_doctor.setVisibility(View.VISIBLE);
            ll_draft.setVisibility(View.GONE);
            ll_feedback.setVisibility(View.VISIBLE);
        }
    }

    //跳转到详情
    public void goToDetail(ArticleInfo articleInfo, int fromType) {
        try {
            // Add one to the tapped row's view count at most once, then clear clickIndex. Banner
            // taps clear clickIndex first, so they never change a list row.
            if (clickIndex != -1) {
                resultInfos.get(clickIndex).setLookNum(resultInfos.get(clickIndex).getLookNum() + 1);
                homeAdapter.notifyDataSetChanged();
                clickIndex = -1;
            }
            // Every article, banner or list, opens in the same detail screen; fromType is 0 for a
            // banner tap and 1 for a list tap.
            Intent intent = new Intent(getActivity(), DetailsToCommentsActivity.class);
            intent.putExtra("url", articleInfo.getaUrl());
            intent.putExtra("aPrice", articleInfo.getaPrice());
            intent.putExtra("fromType", fromType);
            intent.putExtra("type", 0);
            intent.putExtra("flag",5);
            intent.putExtra("aId",articleInfo.getaId());
            intent.putExtra("title", articleInfo.getaTitle());
            intent.putExtra("messageNum", articleInfo.getCommentNum());
            intent.putExtra("collectState", articleInfo.getCollectState());
            startActivity(intent);
            // List taps are allowed again once the detail screen has been started.
            canClick = true;
        } catch (Exception ex) {
            // Any exception is only logged, and canClick is set again so the list stays tappable.
            ex.printStackTrace();
            canClick = true;
        }
    }
}
