/*
 * Binds each PatientsChildInfo to a row showing the name, the age followed by a 岁 suffix, a head
 * image that Glide crops to a circle, and a male or female icon. Taps on the row's child view are
 * passed, with the bound position, to an optional OnItemCliclkListener.
 */
package com.caltania.www.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.PatientsChildInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.util.GlideCircleTransform;

import java.util.List;

/**
 * 就诊人
 */
public class PatientAdapter extends CommonAdapter<PatientsChildInfo> {

    private OnItemCliclkListener onItemCliclkListener;

    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }


    public PatientAdapter(Context context, List<PatientsChildInfo> list, int mLayoutId) {
        super(context, list, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        View view = holder.getView(R.id.child);

        // The listener is replaced on every bind, and when no listener has been set the tap does
        // nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCliclkListener != null) {
                    onItemCliclkListener.onItemClick(v, position);
                }
            }
        });

        PatientsChildInfo bean = getItem(position);

        // setText returns the holder, so the two calls chain. The age value is joined with the
        // suffix as a string.
        holder.setText(R.id.patients_name, bean.getPName()).setText(R.id.patients_age, bean.getAge()
                + "岁");
        //患者头像
        ImageView headView = holder.getView(R.id.head_img);
        // If the head image address fails to load, the default image is shown instead.
        Glide.with(mContext)
                .load(bean.getHandAddress())
                .transform(new GlideCircleTransform(mContext))
                .error(R.mipmap.defaulimg_normal)
                .into(headView);
        // A sex value of "0" or an empty string picks the male icon; every other value picks the
        // female one.
        if (bean.getSex().equals("0") || "".equals(bean.getSex())) {
            holder.setImageResource(R.id.patients_sex, R.mipmap.personal_male);
        } else {
            holder.setImageResource(R.id.patients_sex, R.mipmap.personal_female);
        }
    }


}
