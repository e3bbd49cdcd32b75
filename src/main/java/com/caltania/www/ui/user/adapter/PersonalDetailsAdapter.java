/*
 * Binds image path strings into picture cells, drawing the special entry "head" as a re-upload
 * placeholder and loading every other entry with Glide as a URL or a local file. The isEdit flag
 * decides whether delete icons show, and taps on a picture or its delete icon both reach one
 * OnItemCliclkListener with the row position.
 */
package com.caltania.www.ui.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class PersonalDetailsAdapter extends CommonAdapter<String> {
    private Context context;
    private boolean isEdit;
    private OnItemCliclkListener onItemCliclkListener;

    public PersonalDetailsAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }

    /**
     * Affects only rows bound afterwards, because nothing is rebound here.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ImageView picView = holder.getView(R.id.select_pic);
        if (isEdit) {
            holder.setVisible(R.id.delect_pic, true);
        } else {
            holder.setVisible(R.id.delect_pic, false);
        }

        // This check runs after the edit check, so the placeholder hides its delete icon even in
        // edit mode.
        if (getItem(position).equals("head")) {
            holder.setVisible(R.id.delect_pic, false);
            Glide.with(context).load(R.mipmap.re_upload_img).into(picView);
        } else {
            // Any entry other than "head" needs at least four characters; an entry starting with
            // "http" loads directly, and anything else gets a "file:" prefix.
            if (getItem(position).substring(0, 4).equals("http")) {
                Glide.with(context).load(getItem(position)).into(picView);
            } else {
                Glide.with(context).load("file:" + getItem(position)).into(picView);
            }
        }
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCliclkListener != null) {
                    onItemCliclkListener.onItemClick(view, position);
                }
            }
        });

        holder.setOnClickListener(R.id.delect_pic, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCliclkListener != null) {
                    onItemCliclkListener.onItemClick(view, position);
                }
            }
        });
    }

}
