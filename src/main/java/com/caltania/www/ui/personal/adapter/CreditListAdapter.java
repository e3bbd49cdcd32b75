/*
 * Binds CreditListInfo items to rows showing a type name, a creation time and a value, with the
 * value coloured by its sign. Binding runs in a try block that discards any exception, which
 * leaves the rest of that row unset.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.graphics.Color;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.CreditListInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class CreditListAdapter extends CommonAdapter<CreditListInfo> {

    private OnItemCliclkListener itemCliclkListener;
    private Context context;

    public CreditListAdapter(Context context, List<CreditListInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            CreditListInfo Info = getItem(position);
            // Each setText returns the holder, which is what lets the three calls chain.
            holder.setText(R.id.tv_title, Info.getITypeName()).
                    setText(R.id.tv_time, Info.getCreatedateStr()).
                    setText(R.id.tv_num, Info.getIvalue());
            // Any "-" in the value text picks the first colour. For example, "-10" takes the first
            // branch, while "5" or "+5" takes the second. A null value throws here, so the colour
            // is not set for that row.
            if (Info.getIvalue().contains("-")){
                holder.setTextColor(R.id.tv_num, Color.parseColor("#F23534"));
            }else{
                holder.setTextColor(R.id.tv_num, Color.parseColor("#3CB03E"));
            }
        }catch (Exception e){

        }
    }
}
