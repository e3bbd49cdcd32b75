/*
 * Shows a web page as the header of a paged comment list and lets the user post a comment or reply
 * to one. afterSetContentView reads the intent extras, builds the header, and loads the URL with
 * the user's id appended. When the page finishes loading, it waits one second and then requests
 * the article status and the first page of comments. Answers from ArticleLogic arrive in
 * onResponse, keyed by msg.what, and update the shared commentInfos list and the count badge.
 * replyType, set by onItemClick, decides whether the send button posts a new comment or a reply.
 * exit returns the adapter's item count to the caller.
 */
package com.caltania.www.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.util.KVDBHelper;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.article.logic.ArticleLogic;
import com.caltania.www.logic.article.model.ArticleStatus;
import com.caltania.www.logic.article.model.CommentInfo;
import com.caltania.www.ui.home.adapter.CommentAdapter;
import com.caltania.www.ui.view.OnReplyItemCliclkListener;
import com.caltania.www.util.MyUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.vanniktech.emoji.EmojiEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页面的评论页面
 * */
public class DetailsToCommentsActivity extends BasicActivity implements OnReplyItemCliclkListener {

    /**
     * The WebView sits in the list header, not in the activity layout, so it is looked up from the
     * inflated header view rather than injected.
     */
    private WebView webview;
    @ViewInject(R.id.recycler_view)
    private XRecyclerView xRecyclerView;
    private CommentAdapter commentAdapter;
    /**
     * The same list is handed to CommentAdapter. onResponse clears and refills it in place, then
     * calls notifyDataSetChanged.
     */
    private List<CommentInfo> commentInfos = new ArrayList<>();
    private ArticleLogic logic;
    /**
     * One-based page number. Each refresh resets it to 1 so the next result replaces the list
     * instead of appending to it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Picks the request the send button makes. onItemClick sets it to 1, and any replycomments
     * response sets it back to 0.
     */
    private int replyType = 0;  //0是评论 1是回复
    private String replyId;
    /**
     * commentId and replyId hold the firstId and id of the item last tapped, and are sent with
     * replyComments.
     */
    private String commentId = "";
    private String url;
    private LinearLayout detail_to_comment_ll;
    @ViewInject(R.id.bottom_message_edittext)
    private EmojiEditText editText;
    @ViewInject(R.id.main_activity_emoji_bar)
    private LinearLayout main_activity_emoji_bar;    //判断是否显示底部的条
    @ViewInject(R.id.main_activity_send)
    private Button sendBtn;
    private String aId;
    private TextView barNum;
    /**
     * Comment count shown in barNum. It starts from the "messageNum" extra and is later set from
     * the ArticleStatus response, or raised locally when flag is 1.
     */
    private int messageNum;
    private int fromType = -1;
    private int type = 0;
    /**
     * Chooses the title and bottom bar in initTitle. When flag is 1, ArticleStatus is never
     * requested and the count is only kept locally.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_to_comments);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        showProgress(getString(R.string.loading_text));
        url = getIntent().getStringExtra("url");
        aId = getIntent().getStringExtra("aId");
        messageNum = getIntent().getIntExtra("messageNum", 0);
        type = getIntent().getIntExtra("type", 0);
        flag = getIntent().getIntExtra("flag", 0);
        aPrice = getIntent().getStringExtra("aPrice");
        fromType = getIntent().getIntExtra("fromType", -1);
        initTitle();
        // Requests made through logic are answered in onResponse, switched on the request id in
        // msg.what.
        logic = (ArticleLogic) registLogic(new ArticleLogic(this, this));
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The content view is passed as parent only so the header's layout params resolve.
        // attachToRoot is false, and the header is added to the list at addHeaderView below.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_details_to_comments_header, (ViewGroup) findViewById(android.R.id.content), false);
        webview = header.findViewById(R.id.webview);
        barNum = header.findViewById(R.id.bar_num);
        detail_to_comment_ll = header.findViewById(R.id.detail_to_comment_ll);
        // WebView settings are applied before loadUrl so the first load already uses them.
        initWebSetting();
        xRecyclerView.addHeaderView(header);
        // The parameter is joined with "&", so url is expected to carry a query string already:
        // "…?id=7" becomes "…?id=7&MemberId=<uid>".
        webview.loadUrl(url + "&MemberId=" + MyApplication.getsInstance().getUserInfo().getUid());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress shown here stays up until onResponse calls hideProgress for the
                // comment list.
                showProgress(getString(R.string.page_loading));
                // The Handler is created inside onPageFinished, which runs on the UI thread, so
                // the delayed requests are also made from that thread one second after the page
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flag != 1)
                            logic.ArticleStatus(aId);
                        // Each finished page load reloads from page 1, so the comments replace the
                        // current list.
                        pageIndex = 1;
                        logic.getCommentsList(aId, type, pageIndex, pageSize);
                    }
                }, 1000);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress(getString(R.string.page_loading));
                super.onPageStarted(view, url, favicon);
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultDialogHidden(false);
                // Empty input only shows a toast and sends nothing.
                if (TextUtils.isEmpty(editText.getText().toString()))
                    showToast("请输入评论内容");
                else if (replyType == 0) {
                    showProgress(getString(R.string.loading_text));
                    logic.sendComments(aId, type, MyUtil.toUTF(editText.getText().toString()));
                } else {
                    showProgress(getString(R.string.loading_text));
                    // A reply uses the ids stored by the most recent onItemClick.
                    logic.replyComments(commentId, replyId, MyUtil.toUTF(editText.getText().toString()));
                }
            }
        });

        commentAdapter = new CommentAdapter(this, commentInfos, R.layout.activity_comment_list_item);
        commentAdapter.setOnItemCliclkListener(this);
        xRecyclerView.setAdapter(commentAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and, unless flag is 1, also refetches the
                // comment count.
                pageIndex = 1;
                if (flag != 1)
                    logic.ArticleStatus(aId);
                getCommentData();
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request, and getCommentData sends
                // whatever pageIndex holds.
                pageIndex++;
                getCommentData();
            }
        });
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        // Shows the count passed in the intent right away, before any ArticleStatus response
        // arrives.
        setMessageNum();
    }

    /**
     * The "0" set here is overwritten by the "aPrice" extra in afterSetContentView. initTitle puts
     * "0" back when that extra is missing or empty.
     */
    private String aPrice = "0";

    /**
     * 判断标题显示
     */
    private void initTitle() {

        if (TextUtils.isEmpty(aPrice))
            aPrice = "0";
        // flag values 1 to 5 each set a title. Values 3 and 4 hide the input bar, and 5 shows it
        // only when logged in. Any other value leaves the title bar unchanged.
        if (flag == 1) {
            setTitleBar(true, "话题详情", false);
        } else if (flag == 2) {
            setTitleBar(true, "健康资源详情", false);
        } else if (flag == 3) {
            setTitleBar(true, "问答模板详情", false);
            main_activity_emoji_bar.setVisibility(View.GONE);
        } else if (flag == 4) {
            setTitleBar(true, "文章详情", true);
            main_activity_emoji_bar.setVisibility(View.GONE);
        } else if (flag == 5) {
            setTitleBar(true, "文章详情", false);
            setBottomView();
        }
        // Checked last, so fromType 0 hides the input bar even after setBottomView has shown it.
        if (fromType == 0)
            main_activity_emoji_bar.setVisibility(View.GONE);
    }

    private void setBottomView() {
        // "isLogin" is read with false as its default, so a missing key hides the bar.
        if (new KVDBHelper().getBoolean("isLogin", false))
            main_activity_emoji_bar.setVisibility(View.VISIBLE);
        else
            main_activity_emoji_bar.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getcommentslist:
                // Both completions are called because the response does not say whether a refresh
                // or a load-more asked for it.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                hideProgress();
                // This runs before the new data is added. On failure, the header section is hidden
                // only if the list is already empty. On success it is always shown.
                if (!checkResponse(msg, "", "", false)) {
                    if (commentInfos == null || commentInfos.size() == 0) {
                        detail_to_comment_ll.setVisibility(View.INVISIBLE);
                    } else {
                        detail_to_comment_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    detail_to_comment_ll.setVisibility(View.VISIBLE);
                }
                if (checkResponse(msg, "", "", false)) {
                    InfoResult<List<CommentInfo>> infoResult = (InfoResult<List<CommentInfo>>) msg.obj;
                    if (pageIndex == 1)
                        commentInfos.clear();
                    // A short page ends paging. With pageSize 10, 7 items set no-more. A full page
                    // of 10 allows one more load, and an empty next page (0 < 10) then ends it.
                    if (infoResult.getData().size() < pageSize)
                        xRecyclerView.setNoMore(true);
                    commentInfos.addAll(infoResult.getData());
                    commentAdapter.notifyDataSetChanged();
                } else
                    xRecyclerView.setNoMore(true);
                break;
            case R.id.sendcomments:
                // The input is cleared whether or not the send succeeded.
                editText.setText("");
                hideProgress();
                if (checkResponse(msg, "", "", true)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    //更新ArticleSatus接口 -> 获取评论列表
                    if (flag != 1) {
                        showProgress(getString(R.string.loading_text));
                        logic.ArticleStatus(aId);
                    } else {
                        messageNum++;
                        setMessageNum();
                    }
                    pageIndex = 1;
                    getCommentData();
                    showToast(infoResult.getDesc());
                }
                break;
            case R.id.replycomments:
                // Whatever the outcome, the screen returns to plain comment mode with the default
                // hint.
                replyType = 0;
                editText.setText("");
                editText.setHint("请输入你想说的话...");
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    showToast(infoResult.getDesc());
                    //刷新列表 --> 获取评论列表
                    showProgress(getString(R.string.loading_text));
                    pageIndex = 1;
                    getCommentData();
                } else hideProgress();
                break;
            case R.id.ArticleStatus:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult<ArticleStatus> infoResult = (InfoResult<ArticleStatus>) msg.obj;
                    // commentNum arrives as a string. Integer.parseInt throws if it is null or not
                    // a whole number.
                    messageNum = Integer.parseInt(infoResult.getData().getCommentNum());
                    setMessageNum();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through exit so the caller always receives the result intent.
        exit();
    }

    @Override
    public void onItemClick(View view, String firstId, String id, String secondName) {
        // Reply mode and ids are stored before the view id is checked, so they change on any click
        // this listener gets. Only the name and reply views also update the hint.
        replyType = 1;
        commentId = firstId;
        replyId = id;
        switch (view.getId()) {
            case R.id.comment_name_view:
                editText.setHint("回复：" + secondName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.performClick();
                    }
                });
                break;
            case R.id.reply_txt:
                editText.setHint("回复：" + secondName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.performClick();
                    }
                });
                break;
        }
    }

    /**
     * 获取评论列表
     */
    private void getCommentData() {
        // Fetches the page in pageIndex, so callers set pageIndex first.
        logic.getCommentsList(aId, type, pageIndex, pageSize);
    }


    public void exit() {

        // The result carries "count" set to the adapter's item count, or 0 when the adapter is
        // null or empty. The result code is always RESULT_OK.
        Intent intent = new Intent();
        if (commentAdapter != null) {
            if (commentAdapter.getItemCount() > 0) {
                intent.putExtra("count", commentAdapter.getItemCount());
            } else {
                intent.putExtra("count", 0);
            }
        } else {
            intent.putExtra("count", 0);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * webview全屏显示
     */
    private void initWebSetting() {
        WebSettings webSettings = webview.getSettings();
        // Overview mode with a wide viewport scales the page to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Low, medium and high densities map to CLOSE, MEDIUM and FAR. Any other density keeps the
        // WebView's default zoom.
        int mDensity = metrics.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
    }


    public void setMessageNum() {
        // 0 hides the badge. 1 to 99 show as "(42)". 100 or more shows "99+" without parentheses.
        if (messageNum == 0) {
            barNum.setVisibility(View.GONE);
        } else {
            barNum.setVisibility(View.VISIBLE);
            if (messageNum < 100) {
                barNum.setText("(" + messageNum + ")");
            } else {
                barNum.setText("99+");
            }
        }
    }


}
