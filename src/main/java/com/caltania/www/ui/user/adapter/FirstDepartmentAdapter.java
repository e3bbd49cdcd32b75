/*
 * Lists first-level department names, giving one chosen row a white background and the rest the
 * list background colour, and reports row taps by position through OnItemCliclkListener.
 */
package com.caltania.www.ui.user.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.logic.user.model.FirstDepartmentInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class FirstDepartmentAdapter extends CommonAdapter<FirstDepartmentInfo> {
    private OnItemCliclkListener onItemCliclkListener;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setItemPostion is called.
     */
    private int itemPostion;

    public FirstDepartmentAdapter(Context context, List<FirstDepartmentInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    /**
     * Only stores the index, so rows already on screen repaint only after the adapter is told to
     * refresh.
     */
    public void setItemPostion(int itemPostion) {
        this.itemPostion = itemPostion;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Both branches set a background, so a recycled holder never keeps the highlight of the
        // row it showed before.
        if (itemPostion == position) {
            holder.setBackgroundRes(R.id.item_view, R.color.white);
        } else {
            holder.setBackgroundRes(R.id.item_view, R.color.listview_bg);
        }
        holder.setText(R.id.hospital_name, getItem(position).getLevel1Section());
        holder.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCliclkListener != null) {
                    onItemCliclkListener.onItemClick(view, position);
                }
            }
        });
    }
}
