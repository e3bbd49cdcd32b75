/*
 * Binds each SuggestListInfo into a row whose content text starts with an image marker chosen by
 * read state, followed by a space and the title. A reply label shows only when fState is "1", the
 * time fills reply_time, and a click on the row reports its position to the listener. Any
 * exception while binding is logged, and the row stays as far as binding got.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.SuggestListInfo;
import com.caltania.www.ui.view.MyImageSpan;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class SuggestionBoxAdapter extends CommonAdapter<SuggestListInfo> {

    private Context context;
    private OnItemCliclkListener itemCliclkListener;

    public SuggestionBoxAdapter(Context context, List<SuggestListInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }
    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }
    @Override
    public void onBindViewHolder( ViewHolder holder, final int position)  {
        super.onBindViewHolder(holder, position);

        try {

            // placeholder text that the read-state image span covers
            SpannableString spanString = new SpannableString("icon");
            SuggestListInfo Info =  getItem(position);
            TextView content = holder.getView(R.id.suggestion_content);
            TextView reply_txt = holder.getView(R.id.reply_txt);
            MyImageSpan mImgSpan ;
            // A ReadUnread of "1" picks feedback_mes_sign. Any other value, null included, picks
            // the other marker.
            if("1".equals(Info.getReadUnread())){
                mImgSpan = new MyImageSpan(context, R.mipmap.feedback_mes_sign);
            }else{
                mImgSpan = new MyImageSpan(context, R.mipmap.feedback_mes_sign_cheng);
            }
            // The span runs from 0 to 4, the full length of the four-letter placeholder, so the
            // image replaces all of it. Its exclusive ends keep the text appended next outside the
            // span.
            spanString.setSpan(mImgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText comes first so the spannable replaces the previous row's text, then append
            // adds the rest. A null title adds nothing.
            content.setText(spanString);
            content.append(" ");
            content.append(Info.getfTitle() == null ? "" : Info.getfTitle());
            if("1".equals(Info.getfState())){
                reply_txt.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the label's space, so a row has the same layout whether or not a
                // reply exists.
                reply_txt.setVisibility(View.INVISIBLE);
            }

            holder.setText(R.id.reply_time,Info.getTime());
            holder.setOnClickListener(R.id.suggestion_itme_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v,position);
                }
            });
        }catch (Exception e){
            Log.e("hdus","yichang");
        }

    }


}
