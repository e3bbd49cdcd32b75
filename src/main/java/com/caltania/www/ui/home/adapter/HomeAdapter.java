/*
 * Binds each ArticleInfo in the list to a row: it loads the article picture with Glide using a
 * rounded transform, fills in the title, time, price and view count, switches the price icon and
 * text color between free and paid, and shows a bought marker based on the collect state. Taps on
 * the row view are passed, with the row's position, to an optional listener set through
 * setOnItemCliclkListener.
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

public class HomeAdapter extends CommonAdapter<ArticleInfo> {

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnItemCliclkListener onItemCliclkListener;

    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    public HomeAdapter(Context context, List<ArticleInfo> list, int mLayoutId) {
        super(context, list, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // This whole-row view gets the click listener below. If the picture URL fails to load, the
        // Glide request that follows shows the default article image instead.
        View view = holder.getView(R.id.home_item_view);
        //图片加载
        Glide.with(mContext)
                .load(getItem(position).getaPicUrl())
                .transform(new GlideRoundTransform(mContext))
                .error(R.mipmap.defaulimg_article)
                .into((ImageView) holder.getView(R.id.home_simpleDraweeview));
        holder.setText(R.id.title_txt, getItem(position).getaTitle());
        holder.setText(R.id.time_txt, getItem(position).getTime());
        TextView textView = holder.getView(R.id.price_txt);
        ImageView iv_bought = holder.getView(R.id.iv_bought);
        // The price is compared as text, so only the exact strings "0.0" and "0" count as free and
        // get the zero-money icon with gray text. A value such as "0.00" or "12.5" takes the paid
        // branch.
        if (getItem(position).getaPrice().equals("0.0") || getItem(position).getaPrice().equals("0")) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.article_money_zero);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first; without them the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.article_money);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(mContext.getResources().getColor(R.color.price_color));
        }
        //是否已购买
        if (!StringUtils.isEmpty(getItem(position).getCollectState())
                && getItem(position).getCollectState().equals("1")) {
            iv_bought.setVisibility(View.VISIBLE);
        } else {
            // Only a collect state of exactly "1" shows the marker, while null, empty or any other
            // value hides it. Hiding it explicitly stops a recycled row from keeping the marker of
            // an earlier item.
            iv_bought.setVisibility(View.GONE);
        }
        holder.setText(R.id.price_txt, getItem(position).getaPrice());
        // Appending "" turns the numeric count into a String before it is set as text.
        holder.setText(R.id.watch_txt, getItem(position).getLookNum() + "");
        // A new listener is attached on every bind. The position is captured as final, so the
        // callback reports the index this row was last bound with.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCliclkListener != null) {
                    onItemCliclkListener.onItemClick(view, position);
                }
            }
        });
    }

}
