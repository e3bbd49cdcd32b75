/*
 * Binds each doctor card from a CircleInfo. It sets a circular photo, the name, a star rating from
 * the score that cannot be clicked, and a hospital/position/section line. It also sets
 * HTML-rendered detail text and a price label chosen by card type. Taps on the card are passed,
 * with the row position, to the listener given through setItemCliclkListener. Any exception during
 * binding is swallowed, leaving the rest of that row as it was.
 */
package com.caltania.www.ui.home.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.circle.model.CircleInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.ui.view.RatingBar;
import com.caltania.www.util.GlideCircleTransform;
import com.caltania.www.util.StringUtils;

import java.util.List;

/**
 * Doctor信息适配器
 *
 */
public class DoctorAdapter extends CommonAdapter<CircleInfo> {

    private OnItemCliclkListener itemCliclkListener;

    public DoctorAdapter(Context context, List<CircleInfo> infos, int layoutId) {
        super(context, infos, layoutId);
    }

    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            CircleInfo info = getItem(position);
            ImageView headView = holder.getView(R.id.head_img);
            Glide.with(mContext)
                    .load(info.getcPicUrl())
                    .transform(new GlideCircleTransform(mContext))
                    .error(R.mipmap.defaulimg_doctor).into(headView);
            holder.setText(R.id.doctor_name, info.getcName());
            RatingBar ratingBar = holder.getView(R.id.rb);
            ratingBar.setClickable(false);
            ratingBar.setStar(info.getcScore()); // 设置星级
            holder.setText(R.id.doctor_detail, info.getHospital() + " " + info.getPosition() + " " + info.getSection());
            // Html.fromHtml renders the tags in the detail; a null detail becomes an empty string
            // so the call always gets text.
            holder.setText(R.id.detail_txt, Html.fromHtml(info.getcDetail() == null ? "" : info.getcDetail()));

            // An empty card type shows the single-visit fee, for example "单次：¥30" for a fee of 30.
            // Codes "0" to "3" map to monthly, quarterly, half-year and yearly labels, and any
            // other code leaves the label untouched.
            if (StringUtils.isEmpty(info.getCardType())) {
                holder.setText(R.id.tv_single_price, "单次：¥" + info.getFeeSingle());
            } else if (info.getCardType().equals("0")) {
                holder.setText(R.id.tv_single_price, "包月");
            } else if (info.getCardType().equals("1")) {
                holder.setText(R.id.tv_single_price, "包季度");
            }else if(info.getCardType().equals("2")){
                holder.setText(R.id.tv_single_price, "包半年");
            }else if(info.getCardType().equals("3")){
                holder.setText(R.id.tv_single_price, "包年");
            }
            holder.setOnClickListener(R.id.my_private_doctor_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time, so it refers to this adapter's
                    // data as it was at that bind.
                    itemCliclkListener.onItemClick(v, position);
                }
            });
        } catch (Exception e) {
        }
    }
}
