/*
 * Binds each MyApplyClubCardListInfo into a row: a round avatar, the name, the detail text, a card
 * type label, the price, a status text and an action button. Each card state code sets the status
 * text, and states "0" and "1" also give the button its text and background. Both the button and
 * the whole row report clicks with the row position to the one listener, which must be set first
 * and tells them apart by the clicked view.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.MyApplyClubCardListInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.util.GlideCircleTransform;

import java.util.List;

public class UserVisitsAdapter extends CommonAdapter<MyApplyClubCardListInfo> {
    private Context context;
    private OnItemCliclkListener itemCliclkListener;

    public UserVisitsAdapter(Context context, List<MyApplyClubCardListInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }
    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        try {
            // Any exception from here on, such as a null card type or state reaching equals, ends
            // this row's binding and is discarded.
            MyApplyClubCardListInfo Info = getItem(position);

            // Glide shows the avatar from getdPicUrl cropped round, and falls back to the default
            // image if the load fails.
            Glide.with(context).load(Info.getdPicUrl())
                    .transform(new GlideCircleTransform(context))
                    .error(R.mipmap.defaulimg_normal)
                    .into((ImageView) holder.getView(R.id.head_img));
            holder.setText(R.id.doctor_name,Info.getdName());
            holder.setText(R.id.doctor_type,Info.getdDetail());

            // Codes "0" to "3" label the card as monthly, quarterly, half-year or yearly. Other
            // codes leave the label unchanged.
            if(Info.getCardType().equals("0")){
                holder.setText(R.id.card_type,"包月卡:");
            }else if(Info.getCardType().equals("1")){
                holder.setText(R.id.card_type,"包季度:");
            }else if(Info.getCardType().equals("2")){
                holder.setText(R.id.card_type,"包半年:");
            }else if(Info.getCardType().equals("3")){
                holder.setText(R.id.card_type,"包年:");
            }
            // The price is shown as given, with no currency sign or suffix added.
            holder.setText(R.id.card_price,Info.getCardPrice());
            // Only states "0" and "1" show the action button's text and background; it is cleared
            // first, as a reused row may still show another state's button.
            holder.setText(R.id.card_state,"");
            holder.setBackgroundRes(R.id.card_state,0);
            // State "0", awaiting confirmation, offers a cancel button, and "1", confirmed, offers
            // a pay button. "2", paid, and "3", cancelled, set only the status text and leave the
            // button blank.
            if(Info.getCardState().equals("0")){
                holder.setText(R.id.state,"待确认");
                holder.setText(R.id.card_state,"取消");
                holder.setBackgroundRes(R.id.card_state,R.drawable.shape_cancal_bg);
            }else if(Info.getCardState().equals("1")){
                holder.setText(R.id.state,"已确认");
                holder.setText(R.id.card_state,"待支付");
                holder.setBackgroundRes(R.id.card_state,R.drawable.shape_enter_bg);
            }else if(Info.getCardState().equals("2")){
                holder.setText(R.id.state,"已支付");
            }else if(Info.getCardState().equals("3")){
                holder.setText(R.id.state,"已取消");
            }
            // The click listener is attached in every state, so the blank button of states "2" and
            // "3" still reports clicks. The listener tells this button from the row by the view it
            // is passed.
            TextView cardState = holder.getView(R.id.card_state);
            cardState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v,position);
                }
            });
            holder.setOnClickListener(R.id.apply_card_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v,position);
                }
            });
        }catch (Exception e){

        }

    }


}
