/*
 * Binds each MyClubCardAuditListInfo into a recycled row: a round avatar, the name, the age, a
 * card type label, the price, the apply time and, only for state "0", a confirm button. Clicks on
 * that button and on the whole row both go to the one OnItemCliclkListener set through
 * setItemCliclkListener, along with the row position. That listener has to be set before any
 * click, and it tells the two clicks apart by the clicked view.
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
import com.caltania.www.logic.personal.model.MyClubCardAuditListInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.util.GlideCircleTransform;

import java.util.List;

public class DoctorVisitsApplyAdapter extends CommonAdapter<MyClubCardAuditListInfo> {
    /**
     * Read only when a click happens, not at bind time, so it can be set after rows are bound.
     */
    private OnItemCliclkListener itemCliclkListener;

    public DoctorVisitsApplyAdapter(Context context, List<MyClubCardAuditListInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }
    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(final com.android.baseline.framework.ui.adapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        try {
            // A null card type or state throws at its equals call, and the catch below ends this
            // row's binding at that point.
            MyClubCardAuditListInfo Info = getItem(position);

            // Glide loads the photo into head_img in the background, cropped round by
            // GlideCircleTransform, and shows the default doctor image if the load fails.
            Glide.with(mContext).load(Info.getuPicUrl())
                    .transform(new GlideCircleTransform(mContext))
                    .error(R.mipmap.defaulimg_doctor)
                    .into((ImageView) holder.getView(R.id.head_img));
            holder.setText(R.id.doctor_name,Info.getuName());
            // The age gets the years suffix, so an age of 35 shows as "35岁".
            holder.setText(R.id.user_age,Info.getUserAge()+"岁");
            // Codes "0" to "3" map to the monthly, quarterly, half-year and yearly card labels.
            // Any other code sets no text, so the view keeps whatever it last showed.
            if(Info.getCardType().equals("0")){
                holder.setText(R.id.card_type,"包月卡:");
            }else if(Info.getCardType().equals("1")){
                holder.setText(R.id.card_type,"包季度卡:");
            }else if(Info.getCardType().equals("2")){
                holder.setText(R.id.card_type,"包半年卡:");
            }else if(Info.getCardType().equals("3")){
                holder.setText(R.id.card_type,"包年卡:");
            }
            holder.setText(R.id.card_price,"￥"+Info.getuPrice());
            holder.setText(R.id.card_time,"申请时间："+Info.getApplyTime());
            TextView card_state = holder.getView(R.id.card_state);
            // Only the pending state "0" shows the confirm button. Any other state hides it with
            // GONE, so it takes no space in the row.
            if(Info.getState().equals("0")){
                card_state.setVisibility(View.VISIBLE);
                card_state.setText("确认");
                card_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position here is the one captured when the row was bound.
                        itemCliclkListener.onItemClick(v,position);
                    }
                });
            }else{
                card_state.setVisibility(View.GONE);
            }
            holder.setOnClickListener(R.id.doctory_audit_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v,position);
                }
            });
        }catch (Exception e){

        }

    }


}
