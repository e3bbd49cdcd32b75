/*
 * Shows each data dictionary entry's data name in the hospital_name text view and forwards a tap
 * on that text to OnItemCliclkListener with the row position.
 */
package com.caltania.www.ui.user.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.logic.user.model.DataDictionaryInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class HospitalAdapter extends CommonAdapter<DataDictionaryInfo> {
    private OnItemCliclkListener onItemCliclkListener;

    public HospitalAdapter(Context context, List<DataDictionaryInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final DataDictionaryInfo dictionaryInfo = getItem(position);
        holder.setText(R.id.hospital_name, dictionaryInfo.getDataName());
        // Only the name text reacts to taps, not the whole row; the listener gets just the
        // position and must look up the entry in the same list itself.
        holder.setOnClickListener(R.id.hospital_name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCliclkListener != null) {
                    onItemCliclkListener.onItemClick(view, position);
                }
            }
        });
    }
}
