/*
 * Binds DoctorCardInfo items to selectable rows. Each row shows a circular avatar, a star rating
 * that cannot be tapped, the score, a name, a hospital, position and section line, a detail text,
 * a price, and the auto_login checkbox mirroring the item's isCheck flag. Taps on the ys_buy_view
 * row view and on the checkbox both go to one optional OnItemCliclkListener with the position, and
 * the View argument tells them apart. The adapter never writes isCheck, so each rebind resets the
 * checkbox to the model's value.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.DoctorCardInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.ui.view.RatingBar;
import com.caltania.www.util.GlideCircleTransform;

import java.util.List;

public class BuyInquiryAdapter extends CommonAdapter<DoctorCardInfo> {
    private OnItemCliclkListener onItemCliclkListener;
    private Context context;

    public BuyInquiryAdapter(Context context, List<DoctorCardInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        DoctorCardInfo doctorCardInfo = getItem(position);
        // The box is cleared here and set from isCheck further down, once the other fields are
        // bound. When binding finishes, the checkbox always equals isCheck.
        holder.setChecked(R.id.auto_login,false);
        RatingBar ratingBar = holder.getView(R.id.rb);
        ratingBar.setClickable(false);
        ratingBar.setStar(doctorCardInfo.getScore());
        ImageView head_img=holder.getView(R.id.head_img);
        // The default image is shown when the avatar load fails.
        Glide.with(context).load(doctorCardInfo.getdPicUrl()).transform(new GlideCircleTransform(context)).error(R.mipmap.defaulimg_normal).into(head_img);
        holder.setText(R.id.doctor_name, doctorCardInfo.getdName());
        holder.setText(R.id.doctor_type, doctorCardInfo.getHospital()+" "+doctorCardInfo.getPosition()+" "+doctorCardInfo.getSection());
        holder.setText(R.id.doctor_detail, doctorCardInfo.getdDetail());
        // The price gets a yuan sign prefix, so a price of 99 shows as "￥99".
        holder.setText(R.id.price_num, "￥"+doctorCardInfo.getdPrice());
        holder.setChecked(R.id.auto_login,doctorCardInfo.isCheck());
        // The score is formatted with %s, so it appears as the string form of whatever type
        // getScore returns.
        holder.setText(R.id.score_tet,String.format("%s", doctorCardInfo.getScore()));
        holder.setOnClickListener(R.id.ys_buy_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps on the row are ignored.
                if(onItemCliclkListener!=null){
                    onItemCliclkListener.onItemClick(view,position);
                }
            }
        });
        // This tap reaches the same listener with the same position as the row tap. Any change to
        // the item's selection has to be made by the listener owner.
        holder.setOnClickListener(R.id.auto_login, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemCliclkListener!=null){
                    onItemCliclkListener.onItemClick(view,position);
                }
            }
        });

    }
}
