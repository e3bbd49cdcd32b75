/*
 * Binds each SystemMsgInfo into a row with its title, its time and a delete icon. Read messages
 * ("1") get a lighter gray title, and all others a near-black one. The delete icon and the whole
 * row report clicks to the same listener with the row position, so the listener tells them apart
 * by the clicked view.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.SystemMsgInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class SystemMessageAdapter extends CommonAdapter<SystemMsgInfo> {
    private OnItemCliclkListener itemCliclkListener;
    public SystemMessageAdapter(Context context, List<SystemMsgInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }
    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // getItem runs before the try, so a failure here is not caught by the block below.
        SystemMsgInfo info = getItem(position);

        try{
            holder.setText(R.id.system_msg_content,info.getMessageTitle());
           // A null isRead throws here, and the catch then skips the time and both click handlers
           // for this row.
           if(info.getIsRead().equals("1")){
               holder.setTextColor(R.id.system_msg_content, Color.parseColor("#999999"));

           }else{
               holder.setTextColor(R.id.system_msg_content, Color.parseColor("#020202"));
           }
            holder.setText(R.id.system_time,info.getMessageTime());
            ImageView delete = holder.getView(R.id.system_msg_delete);
            // A new handler is set on each bind, so it always carries the position of the item now
            // shown.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v,position);
                }
            });
            holder.setOnClickListener(R.id.system_msg_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v,position);
                }
            });
        }catch (Exception e){

        }

    }
}
