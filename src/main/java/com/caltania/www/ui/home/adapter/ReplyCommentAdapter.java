/*
 * Turns each ReplyInfo into one line of styled text, either "name:content" or "name 回复 target:
 * content", with the names colored and made tappable through Clickable spans. getView reuses rows
 * through a ViewHolder stored as the view's tag. Each Clickable reports the comment id given at
 * construction, together with the tapped person's id and name, to the listener. That listener is
 * called without a check, so it has to be set before a name can be tapped.
 */
package com.caltania.www.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.logic.article.model.ReplyInfo;
import com.caltania.www.ui.view.OnReplyItemCliclkListener;
import com.caltania.www.util.MyUtil;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private OnReplyItemCliclkListener onItemCliclkListener;
    private Context context;
    /**
     * Set once in the constructor and sent with every name tap, so all rows in this adapter belong
     * to one comment.
     */
    private String commnetId = "";

    public void setOnItemCliclkListener(OnReplyItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    private List<ReplyInfo> replyList = new ArrayList<>();
    /**
     * A single holder reassigned on each getView call; it only refers to the row being bound at
     * that moment.
     */
    private ViewHolder viewHolder;

    public ReplyCommentAdapter(Context context, List<ReplyInfo> replyList, String commentID) {
        inflater = LayoutInflater.from(context);
        commnetId = commentID;
        this.replyList = replyList;
        this.context = context;
    }


    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public ReplyInfo getItem(int position) {
        return replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A null view means there is no recycled row, so a new one is inflated and its holder is
        // stored as the tag; otherwise the stored holder is read back.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_comment_list_reply_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_comment_reply_text = view.findViewById(R.id.reply_txt);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ReplyInfo replyInfo = getItem(position);
        // Null names are replaced with "" in the model object itself, because the span ranges
        // below are computed from their lengths.
        if (replyInfo.getReplyName() == null) {
            replyInfo.setReplyName("");
        }
        if (replyInfo.getReplyToName() == null) {
            replyInfo.setReplyToName("");
        }
        //设置内容
        viewHolder.tv_comment_reply_text
                .setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, is what lets the Clickable spans receive taps. With
        // no reply target the text is "name:content", and only the range from 0 to the name's
        // length is colored and made clickable.
        if (TextUtils.isEmpty(replyInfo.getReplyToId())) {
            String content = String.format("%s:%s", replyInfo.getReplyName(), MyUtil.forUTF(replyInfo.getReplyContent()));
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            //发表评论的人的名字颜色
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#96cbff")), 0, replyInfo.getReplyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Clickable mClickable = new Clickable(replyInfo.getReplyID(), replyInfo.getReplyName());
            ssb.setSpan(mClickable, 0, replyInfo.getReplyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_comment_reply_text.setText(ssb);

        } else {
            //设置内容
            String content = String.format("%s 回复 %s: %s", replyInfo.getReplyName(), replyInfo.getReplyToName(), MyUtil.forUTF(replyInfo.getReplyContent()));
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            //发表评论的人的名字颜色
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#96cbff")), 0, replyInfo.getReplyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Clickable mClickable = new Clickable(replyInfo.getReplyID(), replyInfo.getReplyName());
            ssb.setSpan(mClickable, 0, replyInfo.getReplyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //被回复的人的姓名颜色
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#96cbff")), (replyInfo.getReplyName().length() + 4), (replyInfo.getReplyName().length() + 4 + replyInfo.getReplyToName().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Clickable mClickable1 = new Clickable(replyInfo.getReplyToId(), replyInfo.getReplyToName());
            // The offset 4 is the length of the separator " 回复 ". For example, with "Ann 回复 Bo:
            // hi", Ann covers 0 to 3, so Bo starts at 3 + 4 = 7 and ends at 7 + 2 = 9, and both
            // the color span and the click span use that range.
            ssb.setSpan(mClickable1, replyInfo.getReplyName().length() + 4, replyInfo.getReplyName().length() + 4 + replyInfo.getReplyToName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_comment_reply_text.setText(ssb);
        }
        return view;
    }

    public class ViewHolder {

        private EmojiTextView tv_comment_reply_text;
    }


    /**
     * Span for one name, holding that person's id and name so a tap can report them.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private String id;
        private String name;

        public Clickable(String id, String name) {
            this.id = id;
            this.name = name;

        }


        @Override
        public void onClick(View widget) {
            // Sends the adapter's comment id along with this span's id and name. It then sets a
            // transparent highlight color so the tapped text keeps no background.
            onItemCliclkListener.onItemClick(widget, commnetId, id, name);
            /**
             *  在onClick 里消除点击后的背景色
             * */
            ((TextView) widget).setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overridden without calling super, so the default link color and underline are not
            // applied. The name keeps its ForegroundColorSpan color and shows no underline.
            ds.setUnderlineText(false);
        }
    }


}
