/*
 * Adapts a list of items to a RecyclerView with one item layout: onCreateViewHolder inflates that
 * layout into a ViewHolder, and subclasses fill it in onBindViewHolder from getItem(position). The
 * list is kept by reference, not copied, so changes made to it show once the caller notifies the
 * adapter.
 */
package com.android.baseline.framework.ui.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.baseline.framework.ui.adapter.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter over a list, each item inflated from one layout; subclasses bind the
 * items in onBindViewHolder. setDataSource does not refresh: the caller notifies.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    private List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent gives only layout params; attachToRoot is false because RecyclerView adds the
        // item view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public List<T> getDataSource() {
        return mDatas;
    }

    public void setDataSource(List<T> datas) {
        mDatas = datas;
    }
}
