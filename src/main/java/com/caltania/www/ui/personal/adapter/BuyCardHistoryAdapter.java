/*
 * Binds MyDoctorClubCardListInfo items, which are purchased doctor club cards. Each row shows a
 * rounded avatar, doctor name, a hospital, section and position line, a card-type label, price,
 * validity and a state marker. A tap on the history_first_view view is reported to
 * OnItemCliclkListener with the position. All binding steps run inside one try block, and any
 * exception there stops the remaining steps for that row without being reported.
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
import com.caltania.www.logic.personal.model.MyDoctorClubCardListInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.util.GlideRoundTransform;

import java.util.List;

public class BuyCardHistoryAdapter extends CommonAdapter<MyDoctorClubCardListInfo> {

    private OnItemCliclkListener itemCliclkListener;
    private Context context;

    public BuyCardHistoryAdapter(Context context, List<MyDoctorClubCardListInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            MyDoctorClubCardListInfo Info = getItem(position);
            // The avatar uses GlideRoundTransform with 5 passed as its second argument, where the
            // other adapters here use a circle crop. The default image is shown when loading
            // fails.
            Glide.with(context).load(Info.getdPicUrl()).transform(new GlideRoundTransform(context, 5))
                    .error(R.mipmap.defaulimg_normal).into((ImageView) holder.getView(R.id.head_img));
            holder.setText(R.id.doctor_name, Info.getdName());
            // The order here is hospital, section, position, while ApplycircleAdapter and
            // BuyInquiryAdapter put position before section.
            holder.setText(R.id.doctor_type, Info.getHospital() + " " + Info.getSection() + " " + Info.getPosition());
            // Card type codes "0" to "3" map to monthly, quarterly, half-year and yearly labels.
            // Any other code, or none, leaves card_type showing its previous text.
            if ("0".equals(Info.getCardType())) {//包月
                holder.setText(R.id.card_type, "包月:");
            } else if ("1".equals(Info.getCardType())) {//包季度
                holder.setText(R.id.card_type, "包季度:");
            } else if ("2".equals(Info.getCardType())) {//包半年
                holder.setText(R.id.card_type, "包半年:");
            } else if ("3".equals(Info.getCardType())) {//包年
                holder.setText(R.id.card_type, "包年:");
            }
            // The price gets a full-width yuan sign and a colon, so a price of 30 shows as "￥:30".
            // The validity text is prefixed with a label meaning validity period.
            holder.setText(R.id.card_price, "￥:"+Info.getCardPrice());
            holder.setText(R.id.card_time, "有效期："+Info.getCardValidity());
            TextView state = holder.getView(R.id.card_state);
            // Only the exact string "1" shows the state marker. INVISIBLE keeps the marker's
            // space, so the row layout does not shift between states.
            if ("1".equals(Info.getCardState())){
                state.setVisibility(View.VISIBLE);
            }else{
                state.setVisibility(View.INVISIBLE);
            }
            // setItemCliclkListener has to be called before the first tap. This handler calls the
            // listener without a null check, and it runs after the try block has finished, so the
            // try block does not cover it.
            holder.setOnClickListener(R.id.history_first_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
        }catch (Exception e){

        }
    }
}
