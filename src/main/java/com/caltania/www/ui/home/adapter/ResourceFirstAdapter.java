/*
 * Binds first-level departments as text rows, highlighting the row whose index equals itemPostion
 * and passing taps, with the row position, to an optional listener. The selected index starts at 0
 * and changes only through setItemPostion, which affects rows bound after the call.
 */
package com.caltania.www.ui.home.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.logic.user.model.FirstDepartmentInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class ResourceFirstAdapter extends CommonAdapter<FirstDepartmentInfo> {

    private OnItemCliclkListener onItemCliclkListener;
    /**
     * Index of the selected row. It defaults to 0, so the first row is highlighted until another
     * index is set.
     */
    private int itemPostion;

    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    public void setItemPostion(int itemPostion) {
        this.itemPostion = itemPostion;
    }

    public ResourceFirstAdapter(Context context, List<FirstDepartmentInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        FirstDepartmentInfo firstDepartmentInfo = getItem(position);
        // Both branches set a background, so a recycled row that was highlighted is reset when it
        // shows another item.
        if (itemPostion == position){
            holder.setBackgroundRes(R.id.first_item_txt, R.color.item_seclect);
        }else {
            holder.setBackgroundRes(R.id.first_item_txt, R.color.text_blue);
        }
        holder.setText(R.id.first_item_txt, firstDepartmentInfo.getLevel1Section());

        // The listener sits on the text view and is replaced on each bind; the captured position
        // is the index bound here.
        holder.setOnClickListener(R.id.first_item_txt, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCliclkListener != null) {
                    onItemCliclkListener.onItemClick(view, position);
                }
            }
        });

    }
}
