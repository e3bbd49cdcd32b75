/*
 * Lists price strings, each shown with the yuan suffix, and marks at most one row as selected by
 * showing its select_img. The selected index is kept in selectP, and setSelectP only stores it, so
 * the mark moves only when rows are bound again. Clicks on a row's price_view go to the listener
 * with that row's position.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class PriceReferenceAdapter extends CommonAdapter<String> {
    /**
     * -1 matches no position, so no row is marked until setSelectP is called.
     */
    private int selectP = -1;
    private OnItemCliclkListener itemCliclkListener;

    public PriceReferenceAdapter(Context context, List<String> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public void setSelectP(int selectP) {
        this.selectP = selectP;
    }

    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Both branches set the visibility because a recycled row keeps the state of the row it
        // showed before. With selectP at 2, only position 2 shows the mark.
        if (selectP == position){
            holder.setVisible(R.id.select_img,true);
        }else {
            holder.setVisible(R.id.select_img,false);
        }

        String str = getItem(position);
        holder.setText(R.id.price_txt,str+"元");
        holder.setOnClickListener(R.id.price_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCliclkListener.onItemClick(v,position);
            }
        });

    }
}
