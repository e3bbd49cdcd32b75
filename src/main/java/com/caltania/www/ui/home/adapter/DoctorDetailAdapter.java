/*
 * Binds each article row: a rounded cover image, the title, the time, and the price with a free or
 * paid icon and colour. It also sets the view count and a marker driven by collectState. Taps on
 * the row go to the optional OnItemCliclkListener with the position. Exceptions during binding are
 * swallowed.
 */
package com.caltania.www.ui.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.article.model.ArticleInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.util.GlideRoundTransform;
import com.caltania.www.util.StringUtils;

import java.util.List;

public class DoctorDetailAdapter extends CommonAdapter<ArticleInfo> {
    private OnItemCliclkListener onItemCliclkListener;

    public DoctorDetailAdapter(Context context, List<ArticleInfo> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            View view = holder.getView(R.id.home_item_view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check lets the adapter work with no listener set, in which case
                    // taps do nothing.
                    if (onItemCliclkListener != null) {
                        onItemCliclkListener.onItemClick(v, position);
                    }
                }
            });

            Glide.with(mContext)
                    .load(getItem(position).getaPicUrl())
                    .transform(new GlideRoundTransform(mContext))
                    .error(R.mipmap.defaulimg_article).into((ImageView) holder.getView(R.id.home_simpleDraweeview));
            holder.setText(R.id.title_txt, getItem(position).getaTitle());
            holder.setText(R.id.time_txt, getItem(position).getTime());
            TextView textView = holder.getView(R.id.price_txt);
            ImageView ivBought = holder.getView(R.id.iv_bought);

            // Free is recognised only by the exact strings "0.0" or "0", so "0.00" or "" get the
            // paid style. Both branches set the icon and the colour, so a reused row never keeps
            // the other style.
            if ("0.0".equals(getItem(position).getaPrice()) || "0".equals(getItem(position).getaPrice())) { // 文章免费
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.article_money_zero);
                // setCompoundDrawables needs explicit bounds; using the drawable's minimum size
                // draws it at its natural size to the left of the price.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            } else { // 文章付费
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.article_money);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.price_color));
            }

            // 用户买过的文章显示标记
            if (!StringUtils.isEmpty(getItem(position).getCollectState()) && getItem(position).getCollectState().equals("1")) {
                ivBought.setVisibility(View.VISIBLE);
            } else {
                ivBought.setVisibility(View.GONE);
            }
            holder.setText(R.id.price_txt, getItem(position).getaPrice());
            // Appending "" turns the numeric view count into a string before it is set.
            holder.setText(R.id.watch_txt, getItem(position).getLookNum() + "");
        } catch (Exception e) {

        }
    }
}
