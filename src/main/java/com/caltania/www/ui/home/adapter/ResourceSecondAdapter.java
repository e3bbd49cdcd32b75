/*
 * Binds second-level departments as text rows, giving the row at itemPostion a different text
 * color from the rest and passing taps, with the row position, to an optional listener. As in the
 * first-level list, the selected index starts at 0 and is changed through setItemPostion.
 */
package com.caltania.www.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.caltania.www.R;
import com.caltania.www.logic.user.model.SecondDepartmentInfo;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class ResourceSecondAdapter extends CommonAdapter<SecondDepartmentInfo> {

    private OnItemCliclkListener onItemCliclkListener;
    private int itemPostion;
    /**
     * Kept so colors can be read from resources during binding.
     */
    private Context context;

    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    public void setItemPostion(int itemPostion) {
        this.itemPostion = itemPostion;
    }

    public ResourceSecondAdapter(Context context, List<SecondDepartmentInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        SecondDepartmentInfo secondDepartmentInfo = getItem(position);
        TextView textView = holder.getView(R.id.second_item_txt);
        // Each branch sets a color, so a recycled row does not keep the selected color.
        if (itemPostion == position) {
            textView.setTextColor(context.getResources().getColor(R.color.text_blue));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.setText(R.id.second_item_txt, secondDepartmentInfo.getLevel2Section());
        // The click is taken on the row container second_item, while the color change applies only
        // to the text view inside it.
        holder.setOnClickListener(R.id.second_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCliclkListener != null) {
                    onItemCliclkListener.onItemClick(view, position);
                }
            }
        });

    }
}
