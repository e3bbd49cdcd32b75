/*
 * Binds DepositListInfo withdrawal records to rows. Each row shows a title with the amount in
 * yuan, the creation time, and a status label whose text and colour come from bpmStatus. Binding
 * runs in a try block that discards any exception.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.graphics.Color;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.DepositListInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class DepositListAdapter extends CommonAdapter<DepositListInfo> {

    private OnItemCliclkListener itemCliclkListener;
    private Context context;

    public DepositListAdapter(Context context, List<DepositListInfo> datas, int layoutId) {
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
            DepositListInfo Info = getItem(position);
            // The title means "withdrawal amount X yuan", so an amount of 100 gives "提现金额100元".
            holder.setText(R.id.tv_title, "提现金额"+Info.getAmount()+"元").
                    setText(R.id.tv_time, Info.getCreate_timeStr());
            // Status "2" shows approved and "-1" shows not approved. Every other value, including
            // an empty string, shows under review. A null status throws on equals, which leaves
            // the status view unset for that row.
            if (Info.getBpmStatus().equals("2")){
                holder.setText(R.id.tv_num, "已通过");
                holder.setTextColor(R.id.tv_num, Color.parseColor("#3CB03E"));
            }else if (Info.getBpmStatus().equals("-1")){
                holder.setText(R.id.tv_num, "未通过");
                holder.setTextColor(R.id.tv_num, Color.parseColor("#F23534"));
            }else{
                holder.setText(R.id.tv_num, "审核中");
                holder.setTextColor(R.id.tv_num, Color.parseColor("#F8E71C"));
            }
        }catch (Exception e){

        }
    }
}
