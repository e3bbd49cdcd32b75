/*
 * Binds each DoctorSaleCardBean into a row: an image with rounded corners, the name, a card type
 * label, the price and the validity. A click on history_first_view reports the row position to the
 * listener. Type codes run from "0" to "3", and a code outside that set writes no label.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.DoctorSaleCardBean;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.util.GlideRoundTransform;

import java.util.List;

public class SaleCardHistoryAdapter extends CommonAdapter<DoctorSaleCardBean> {
    /**
     * A second reference to the context also given to the base constructor; Glide and the
     * transform use it.
     */
    private Context context;
    private OnItemCliclkListener itemCliclkListener;

    public SaleCardHistoryAdapter(Context context, List<DoctorSaleCardBean> mDatas, int itemLayoutId) {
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
            DoctorSaleCardBean info = getItem(position);

            // GlideRoundTransform gets 5 as its corner argument, and a failed load shows the
            // default image.
            Glide.with(context).load(info.getuPicUrl())
                    .transform(new GlideRoundTransform(context, 5))
                    .error(R.mipmap.defaulimg_normal)
                    .into((ImageView) holder.getView(R.id.head_img));
            holder.setText(R.id.doctor_name,info.getuName());

            // Calling equals on the literal means a null card type matches no branch instead of
            // throwing.
            if("0".equals(info.getCardType())){
                holder.setText(R.id.card_type,"包月:");
            }else if("1".equals(info.getCardType())){
                holder.setText(R.id.card_type,"包季度:");
            }else if("2".equals(info.getCardType())){
                holder.setText(R.id.card_type,"包半年:");
            }else if("3".equals(info.getCardType())){
                holder.setText(R.id.card_type,"包年:");
            }
            // The price gets a currency prefix, so a price of 300 shows as "￥:300".
            holder.setText(R.id.card_price,"￥:"+info.getuPrice());
            holder.setText(R.id.card_time,"有效期："+info.getCardValidity());
            holder.setOnClickListener(R.id.history_first_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v,position);
                }
            });
        }catch (Exception e){

        }

    }


}
