/*
 * Binds each PurseDetailInfo into a row of three texts: its type as the title, its amount with the
 * yuan suffix, and its time.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.PurseDetailInfo;

import java.util.List;

public class MyPurseAdapter extends CommonAdapter<PurseDetailInfo> {
    public MyPurseAdapter(Context context, List<PurseDetailInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.title_txt,getItem(position).getType());
        // The amount gets the yuan suffix, so a money value of 50 shows as "50元".
        holder.setText(R.id.price_txt,getItem(position).getMoney()+"元");
        holder.setText(R.id.time_txt,getItem(position).getTime());
    }
}
