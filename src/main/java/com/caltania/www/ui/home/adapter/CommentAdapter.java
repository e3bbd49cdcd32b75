/*
 * Binds each comment row: a circular avatar, the name, a friendly relative time, the floor, and
 * emoji-capable body text. Below that sits a nested non-scrolling list of the comment's replies.
 * One OnReplyItemCliclkListener is shared by this adapter and every nested ReplyCommentAdapter, so
 * reply taps and taps on the commenter's name reach the same handler. It must be set before any
 * row is tapped.
 */
package com.caltania.www.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.article.model.CommentInfo;
import com.caltania.www.logic.article.model.ReplyInfo;
import com.caltania.www.ui.view.NoScrollListView;
import com.caltania.www.ui.view.OnReplyItemCliclkListener;
import com.caltania.www.util.GlideCircleTransform;
import com.caltania.www.util.MyUtil;
import com.vanniktech.emoji.EmojiTextView;

import java.util.Date;
import java.util.List;

/**
 * 评论适配器
 *
 */
public class CommentAdapter extends CommonAdapter<CommentInfo> {

    private OnReplyItemCliclkListener onItemCliclkListener;

    public CommentAdapter(Context context, List<CommentInfo> infos, int layoutId) {
        super(context, infos, layoutId);
    }

    public void setOnItemCliclkListener(OnReplyItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final CommentInfo commentInfo = getItem(position);
        ImageView headImg = holder.getView(R.id.head_img);

        // The circle transform crops the avatar round, and the error drawable stands in when
        // loading fails.
        Glide.with(mContext)
                .load(commentInfo.getHandAddress())
                .transform(new GlideCircleTransform(mContext))
                .error(R.mipmap.defaulimg_normal).into(headImg);

        holder.setText(R.id.comment_user_name, commentInfo.getCommentName());
        try {
            // Date.parse throws for null or for text it cannot read; the catch below handles both.
            long time = Date.parse(commentInfo.getCommentsTime()); // 获取评论的时间
            holder.setText(R.id.comment_time, MyUtil.getFriendlytime(new Date(time)));
        } catch (NullPointerException | IllegalArgumentException e) {
            // A time Date.parse cannot read is shown as sent, so a reused row keeps no old time.
            holder.setText(R.id.comment_time, commentInfo.getCommentsTime());
            e.printStackTrace();
        }
        holder.setText(R.id.floor_txt, commentInfo.getFloor());
        EmojiTextView mTextView = holder.getView(R.id.comment_detail);
        mTextView.setText(MyUtil.forUTF(commentInfo.getCommentsCotent()));
        NoScrollListView listView = holder.getView(R.id.scrollListView);
        List<ReplyInfo> infos = commentInfo.getReplyList();
        // 回复赋值本条消息下面
        ReplyCommentAdapter commentAdapter = new ReplyCommentAdapter(mContext, infos, commentInfo.getCommentId());
        commentAdapter.setOnItemCliclkListener(onItemCliclkListener);
        listView.setAdapter(commentAdapter);

        holder.setOnClickListener(R.id.comment_name_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name taps pass the comment id, an empty string and the commenter's name to the
                // shared listener.
                onItemCliclkListener.onItemClick(v, commentInfo.getCommentId(), "", commentInfo.getCommentName());
            }
        });
    }
}
