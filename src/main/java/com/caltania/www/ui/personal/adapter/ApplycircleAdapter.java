/*
 * Binds each ApplyCommunicationListInfo item of a recycler list to a row. The row shows a
 * circle-cropped avatar, a name, a star rating that cannot be tapped, a line joining hospital,
 * position and section, a detail text with HTML tags stripped, and the score as text. Items come
 * from the base CommonAdapter through getItem, and views are looked up through the ViewHolder.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.ApplyCommunicationListInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.ui.view.RatingBar;
import com.caltania.www.util.GlideCircleTransform;
import com.caltania.www.util.MyUtil;

import java.util.List;

public class ApplycircleAdapter extends CommonAdapter<ApplyCommunicationListInfo> {

    private OnItemCliclkListener itemCliclkListener;
    /**
     * Glide needs this Context to start each avatar request.
     */
    private Context context;

    public ApplycircleAdapter(Context context, List<ApplyCommunicationListInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    public void setItemCliclkListener(OnItemCliclkListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // If any step throws, binding for this row stops silently. Views set before the failing
        // call keep their new values, and later views keep whatever the recycled holder showed
        // last.
        try {
            ApplyCommunicationListInfo Info = getItem(position);
            Glide.with(context).load(Info.getcPicUrl()).transform(new GlideCircleTransform(context)).error(R.mipmap.defaulimg_normal).into((ImageView)holder.getView(R.id.head_img));
            holder.setText(R.id.doctor_name, Info.getcName());
            RatingBar ratingBar = holder.getView(R.id.rb);
            ratingBar.setClickable(false);
            ratingBar.setStar(Info.getcScore());
            // The three fields are joined with single spaces. Java string concatenation turns a
            // null field into the text "null".
            holder.setText(R.id.doctor_detail, Info.getHospital() + " " + Info.getPosition() + " "+ Info.getSection());
            holder.setText(R.id.detail_txt, MyUtil.delHTMLTag(Info.getcDetail()));
            // The score is formatted with %s, so the row shows the string form of whatever type
            // getcScore returns.
            holder.setText(R.id.score_tet, String.format("%s", Info.getcScore()));
        }catch (Exception e){

        }
    }
}
