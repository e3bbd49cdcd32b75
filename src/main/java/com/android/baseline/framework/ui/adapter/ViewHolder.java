/*
 * Caches the child views of one list item by id so each is searched for once per holder. Every
 * setter fetches its view through getView, casts it to the type it needs and returns the holder,
 * so calls chain.
 */
package com.android.baseline.framework.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one item view of a CommonAdapter; finds each child view once and sets it by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id; an id not found is stored as null, so getView searches for it again on
     * every call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked: a wrong T fails with ClassCastException at the caller's assignment, not
        // inside this method.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // The id must name a TextView or a subclass, otherwise this assignment throws
        // ClassCastException.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /** Shows the view, or hides it leaving no space. */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        // Any view implementing Checkable works, for example a CheckBox or a CheckedTextView.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
