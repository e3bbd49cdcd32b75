/*
 * Loads and shows one feedback entry, identified by the fId extra: its text, its time, its
 * attached pictures and any reply. afterSetContentView sends the request through PersonalLogic,
 * and onResponse fills the views. Each message text starts with an icon, drawn by an ImageSpan
 * laid over a four-letter placeholder. The comma-separated picture URLs fill picList, which feeds
 * both the grid adapter and the full-screen viewer opened when a picture is tapped. Leaving with
 * back posts a type 2 BackPressedRefreshEven so the list screen reloads.
 */
package com.caltania.www.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.api.even.BackPressedRefreshEven;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.SuggestDetailInfo;
import com.caltania.www.ui.home.BigImageActivity;
import com.caltania.www.ui.personal.adapter.BoxCredentialsAdapter;
import com.caltania.www.ui.view.MyImageSpan;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SuggestionDetailActivity extends BasicActivity implements OnItemCliclkListener {

    private PersonalLogic logic;
    /**
     * Set from the intent extra that SuggestionBoxActivity puts in; it is the only key sent with
     * the detail request.
     */
    private String fId;
    private BoxCredentialsAdapter adapter;
    @ViewInject(R.id.system_reply)
    private LinearLayout system_reply;
    @ViewInject(R.id.suggestion_content)
    private TextView suggestionContent;
    @ViewInject(R.id.suggestion_content_reply)
    private TextView replyContent;
    @ViewInject(R.id.reply_name)
    private TextView reply_name;
    @ViewInject(R.id.reply_time)
    private TextView AskTime;
    @ViewInject(R.id.reply_time_reply)
    private TextView replyTime;
    @ViewInject(R.id.topic_recyclerview)
    private GridView picGrid;
    /**
     * Picture URLs in grid order; onItemClick uses the grid position as an index into this list.
     */
    private List<String> picList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestion_detail);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true,"意见箱",false);
        // Read before the request below, which needs it.
        fId = getIntent().getStringExtra("fId");

        // 初始化logic
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        // 获取意见详情
        logic.getFeedbackDetail(fId);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what){
            // 意见详情
            case R.id.FeedbackDetail:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult<SuggestDetailInfo> Info = (InfoResult<SuggestDetailInfo>) msg.obj;
                    // 插入标题的图片
                    MyImageSpan ims = new MyImageSpan(this, R.mipmap.feedback_mes_sign_red);
                    SpannableString spanString = new SpannableString("icon");//随意设置文字，仅作占位，使后面的内容与其保持缩进关系
                    // The span covers indexes 0 to 4, the whole placeholder, so the icon replaces
                    // that text; the exclusive flags keep text appended later outside the span.
                    spanString.setSpan(ims, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将Image样式添加进SpannableString内
                    suggestionContent.setText(spanString);
                    // The space separates the icon from the message text.
                    suggestionContent.append(" ");
                    suggestionContent.append(Info.getData().getAskMessage());
                    AskTime.setText(Info.getData().getAskTime());
                    // Example: "a.jpg,b.jpg" gives two entries, and a string without commas gives
                    // one.
                    String[] picUrls = Info.getData().getfPicUrl().split(",");
                    for(int i =0;i<picUrls.length;i++){
                        picList.add(picUrls[i]);
                    }
                    // With no reply text, the reply block and name are hidden but still take up
                    // their space, because INVISIBLE is used rather than GONE.
                    if(TextUtils.isEmpty(Info.getData().getReplyMessage())){
                        system_reply.setVisibility(View.INVISIBLE);
                        reply_name.setVisibility(View.INVISIBLE);
                    }else {
                        // 插入回复的图片
                        MyImageSpan replyims = new MyImageSpan(this, R.mipmap.feedback_mes_sign_green);
                        SpannableString replyspanString = new SpannableString("icon");//随意设置文字，仅作占位，使后面的内容与其保持缩进关系
                        replyspanString.setSpan(replyims, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将Image样式添加进SpannableString内
                        replyContent.setText(replyspanString);
                        replyContent.append(" ");
                        replyContent.append(Info.getData().getReplyMessage());
                        replyTime.setText(Info.getData().getReplyTime());

                        system_reply.setVisibility(View.VISIBLE);
                        reply_name.setVisibility(View.VISIBLE);
                    }
                    // An empty URL string clears picList and removes the grid's adapter, so no
                    // picture cells are shown.
                    if(TextUtils.isEmpty(Info.getData().getfPicUrl())){
                        picList.clear();
                        picGrid.setAdapter(null);
                    }else {
                        // Built only when the URL string is not empty.
                        adapter = new BoxCredentialsAdapter(this,picList,this,true);
                        picGrid.setAdapter(adapter);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted after the default back handling; SuggestionBoxActivity reloads page
        // 1 when it receives type 2.
        super.onBackPressed();
        // 通知意见列表刷新
        EventBus.getDefault().post(new BackPressedRefreshEven(2));
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()){
            // 大图界面加载查看
            case R.id.select_pic:
                // A separate list is passed, so the viewer does not get picList itself.
                List<String> watchPicList = new ArrayList<>();
                watchPicList.addAll(picList);
                // The position selects the picture the viewer opens at.
                BigImageActivity.actionStart(this,watchPicList,position);
                break;
        }
    }
}
