/*
 * Binds DoctorCommunicationAuditList items to rows showing a circular avatar, name, telephone and
 * time. Taps on two views in each row, the determine button and the my_circle_audit view, go to
 * one OnItemCliclkListener along with the row position. The caller tells the two taps apart by the
 * View it receives. setItemCliclkListener has to be called before the first tap, because both
 * handlers call the listener without a null check.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.DoctorCommunicationAuditList;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.util.GlideCircleTransform;

import java.util.List;

public class AuditCircleAdapter extends CommonAdapter<DoctorCommunicationAuditList> {

    private OnItemCliclkListener itemCliclkListener;
    private Context context;

    public AuditCircleAdapter(Context context, List<DoctorCommunicationAuditList> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    /**
     * One listener serves every row. Both handlers read this field when the tap happens, so
     * replacing the listener also affects rows that are already bound.
     */
    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Unlike some adapters in this package, this binding has no try block, so an exception
        // from a getter reaches the caller of onBindViewHolder.
        DoctorCommunicationAuditList friendInfo = getItem(position);
        Glide.with(context).load(friendInfo.getuPicUrl()).transform(new GlideCircleTransform(context)).error(R.mipmap.defaulimg_normal).into((ImageView)holder.getView(R.id.icon_img));
        holder.setText(R.id.friend_name, friendInfo.getuName());
        holder.setText(R.id.tel, friendInfo.getuTelephone());
        holder.setText(R.id.time, friendInfo.getTime());
        TextView determine = holder.getView(R.id.determine);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCliclkListener.onItemClick(v,position);
            }
        });
        // This handler is registered through the holder and reports the same position as the
        // determine button. The View argument is what lets the listener tell this tap from the
        // button tap.
        holder.setOnClickListener(R.id.my_circle_audit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCliclkListener.onItemClick(v,position);
            }
        });
    }
}
