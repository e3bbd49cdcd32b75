/*
 * Shows one article's comments as a paged list and lets the user post a new comment or reply to an
 * existing one through an emoji-capable input bar. The list loads via ArticleLogic, and its
 * results come back through onResponse, keyed by request id, where the paging state is settled. A
 * global layout listener on the root view tracks whether the soft keyboard is open, and closing it
 * resets the reply target set by list item clicks. On leaving, the current item count is returned
 * to the caller as the activity result.
 */
package com.caltania.www.ui.home;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.article.logic.ArticleLogic;
import com.caltania.www.logic.article.model.CommentInfo;
import com.caltania.www.ui.home.adapter.CommentAdapter;
import com.caltania.www.ui.view.OnReplyItemCliclkListener;
import com.caltania.www.util.MyUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickedListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BasicActivity implements OnReplyItemCliclkListener{

    @ViewInject(R.id.main_activity_root_view)
    private ViewGroup rootView;
    @ViewInject(R.id.recycler_view)
    private XRecyclerView xRecyclerView;
    @ViewInject(R.id.bottom_message_edittext)
    private EmojiEditText editText;
    @ViewInject(R.id.main_activity_emoji)
    private Button faceBtn;
    @ViewInject(R.id.main_activity_send)
    private Button sendBtn;

    private EmojiPopup emojiPopup;

    /**
     * Article id and the content type from the launching intent, sent unchanged with every list
     * and send request.
     */
    private String aId;
    /**
     * One-based page number, advanced by load-more and reset to 1 by refresh or after a successful
     * post; pageSize also decides when the list has no more pages.
     */
    private int pageIndex = 1, pageSize = 10;
    private ArticleLogic logic;

    private List<CommentInfo> commentInfos = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * 0 means the send button posts a new comment on the article; any other value means it replies
     * using commentId and replyId from the last clicked item.
     */
    private int replyType = 0;
    private String commentId = "";
    private String replyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        // The listener is registered after the layout is inflated, so its first pass records the
        // root view's full-height bottom as the baseline.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private boolean mIsBtnBack = false;

    /**
     * Bottom edge of the root view with the keyboard closed, taken from the first layout pass;
     * MIN_VALUE marks it as not yet recorded.
     */
    private int rootBottom = Integer.MIN_VALUE;
    private boolean mBackEnable = false; //软键盘处于收起状态时为 true

    // 获取软键盘状态
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getGlobalVisibleRect(r);

            if (rootBottom == Integer.MIN_VALUE) {
                rootBottom = r.bottom;
            } else if (r.bottom < rootBottom) {
                mBackEnable = false;
            } else if (!mBackEnable) {
                // The first pass with the bottom at or below the baseline, at start or after the
                // keyboard was up, counts as keyboard closed, which drops the reply target and the
                // typed text; later passes while it stays closed keep them.
                editText.setHint("请输入你想说的话...");
                editText.setText("");
                replyType = 0;
                emojiPopup.dismiss();

                mBackEnable = true;

                // 判断 mIsBtnBack 是否处于点击了返回按钮 状态打开
                if (mIsBtnBack) {
                    finish();
                }
            }
        }
    };


    private int type = 0;

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true,"评论",false);
        setUpEmojiPopup();

        logic = (ArticleLogic) registLogic(new ArticleLogic(this,this));
        faceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiPopup.toggle();
            }
        });

        // Intent extras must be read before the first getCommentList call below, which sends both
        // values.
        aId = getIntent().getStringExtra("aId");
        type = getIntent().getIntExtra("type",0);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this,commentInfos,R.layout.activity_comment_list_item);
        commentAdapter.setOnItemCliclkListener(this);
        xRecyclerView.setAdapter(commentAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from page 1; the response handler then clears the
                // old rows before adding the new ones.
                pageIndex = 1;
                getCommentList();
            }

            @Override
            public void onLoadMore() {
                pageIndex += 1;
                getCommentList();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiPopup.dismiss();
                defaultDialogHidden(false);
                // Empty input only shows a toast and sends nothing; otherwise replyType picks
                // between a new comment and a reply.
                if(TextUtils.isEmpty(editText.getText().toString())){
                    showToast("请输入评论内容");
                }else if(replyType == 0){
                    showProgress(getString(R.string.loading_text));
                    logic.sendComments(aId,type, MyUtil.toUTF(editText.getText().toString()));
                }else{
                    showProgress(getString(R.string.loading_text));
                    logic.replyComments(commentId,replyId,MyUtil.toUTF(editText.getText().toString()));
                }
            }
        });
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        // First page load; its response arrives through onResponse under the getcommentslist id.
        getCommentList();
    }

    /**
     * Shows the progress dialog; the matching response in onResponse hides it and ends the refresh
     * and load-more animations.
     */
    private void getCommentList(){
        showProgress(getString(R.string.loading_text));
        logic.getCommentsList(aId,type,pageIndex,pageSize);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what){
            case R.id.getcommentslist:
                hideProgress();
                // Both completion calls are made whichever gesture started the request, so neither
                // spinner is left running.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                if(checkResponse(msg,false)){
                    InfoResult<List<CommentInfo>> infoResult = (InfoResult<List<CommentInfo>>) msg.obj;
                    if(pageIndex == 1){
                        commentInfos.clear();
                    }
                    // A short page ends paging, e.g. 7 rows against a pageSize of 10 turn
                    // load-more off.
                    if(infoResult.getData().size() < pageSize){
                        xRecyclerView.setNoMore(true);
                    }
                    commentInfos.addAll(infoResult.getData());
                    commentAdapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
                break;
            case R.id.sendcomments:
                // The input is cleared whether or not the post succeeded.
                editText.setText("");
                if(checkResponse(msg)){
                    InfoResult infoResult = (InfoResult) msg.obj;
                    // On success the list reloads from page 1 so the new comment appears; the
                    // progress dialog stays up until that list response hides it.
                    pageIndex = 1;
                    getCommentList();
                    showToast(infoResult.getDesc());
                }else{
                    hideProgress();
                }
                break;
            case R.id.replycomments:
                editText.setText("");
                if(checkResponse(msg)){
                    InfoResult infoResult = (InfoResult) msg.obj;
                    showToast(infoResult.getDesc());
                    pageIndex = 1;
                    getCommentList();
                }else{
                    hideProgress();
                }
                break;
        }
    }

    /**
     * Binds the emoji popup to the root view and the input field; the face button shows a keyboard
     * icon while the popup is up and the face icon after the popup is dismissed or the keyboard
     * opens or closes.
     */
    private void setUpEmojiPopup() {
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView)
                .setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
                    @Override
                    public void onEmojiBackspaceClicked(final View v) {

                    }
                }).setOnEmojiClickedListener(new OnEmojiClickedListener() {
                    @Override
                    public void onEmojiClicked(final Emoji emoji) {
                    }
                }).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                    @Override
                    public void onEmojiPopupShown() {
                        faceBtn.setBackgroundResource(R.drawable.ic_keyboard);
                    }
                }).setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
                    @Override
                    public void onKeyboardOpen(final int keyBoardHeight) {
                        faceBtn.setBackgroundResource(R.mipmap.blank_face);
                    }
                }).setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                    @Override
                    public void onEmojiPopupDismiss() {
                        faceBtn.setBackgroundResource(R.mipmap.blank_face);
                    }
                }).setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
                    @Override
                    public void onKeyboardClose() {
                        faceBtn.setBackgroundResource(R.mipmap.blank_face);
                    }
                })
                .build(editText);
    }

    @Override
    public void onBackPressed() {
        exit();
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // The popup is dismissed whenever the activity leaves the screen, so it is not still
        // showing when the user comes back.
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onItemClick(View view, String firstId, String id, String secondName) {
        replyType = 1;
        commentId = firstId;
        replyId = id;
        switch (view.getId()){
            case R.id.comment_name_view:
                // The keyboard is opened only when the layout listener reports it closed.
                if(mBackEnable){
                    MyUtil.showSoftInput(CommentListActivity.this, view);
                }
                editText.setHint("回复："+secondName);
                break;
            case R.id.reply_txt:
                if(mBackEnable){
                    MyUtil.showSoftInput(CommentListActivity.this, view);
                }
                editText.setHint("回复："+secondName);
                break;
        }
    }

    /**
     * Returns RESULT_OK with a count extra equal to the adapter's item count, or 0 before the
     * adapter exists, then finishes.
     */
    public void exit(){
        Intent intent = new Intent();
        if(commentAdapter != null){
            if(commentAdapter.getItemCount()>0){
                intent.putExtra("count",commentAdapter.getItemCount());
            }else{
                intent.putExtra("count",0);
            }
        }else{
            intent.putExtra("count",0);
        }
        setResult(RESULT_OK,intent);
        finish();
    }
}
