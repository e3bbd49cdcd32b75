/*
 * Binds a list of image path strings into picture cells whose layout depends on a mode field: add
 * and edit modes use cell 0 as a fixed add-photo drawable, and detail mode shows only real paths
 * with no delete icons. Paths starting with "http" go to Glide as they are, and anything else is
 * loaded as a local file by adding "file:". Taps on a picture and on its delete icon both reach
 * one OnItemCliclkListener with the row position, so the listener must tell them apart by the view
 * it gets.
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
import com.caltania.www.util.Constans;

import java.util.List;

/**
 * @describe 资质
 */

public class CredentialsAdapter extends CommonAdapter<String> {
    private Context context;
    private OnItemCliclkListener onItemCliclkListener;
    /**
     * Exposed only through setNetPic and isNetPic; binding decides between network and local
     * loading from each path's prefix instead.
     */
    private boolean isNetPic;
    /**
     * The three-argument constructor leaves this at the default 0 until setEdit is called, and a
     * mode matching none of the three branches binds no image.
     */
    private int mode;

    public CredentialsAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    public CredentialsAdapter(Context context, List<String> datas, int layoutId, int mode) {
        super(context, datas, layoutId);
        this.mode = mode;
        this.context = context;
    }


    public void setOnItemCliclkListener(OnItemCliclkListener onItemCliclkListener) {
        this.onItemCliclkListener = onItemCliclkListener;
    }


    public void setNetPic(boolean netPic) {
        isNetPic = netPic;
    }

    public boolean isNetPic() {
        return isNetPic;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ImageView picView = holder.getView(R.id.select_pic);
        if (mode == Constans.FORM_ADD) {//添加资质
            // Cell 0 is the add-photo placeholder: its list entry is never read and it has no
            // delete icon.
            if (position == 0) {
                holder.setVisible(R.id.delect_pic, false);
                Glide.with(context).load(R.drawable.health_photo).into(picView);
            } else {
                holder.setVisible(R.id.delect_pic, true);
                String path = getItem(position);
                String prefix = path.substring(0, 4);
                if ("http".equals(prefix)) {
                    Glide.with(context).load(getItem(position)).into(picView);
                } else {
                    Glide.with(context).load("file:" + getItem(position)).into(picView);
                }
            }
        } else if (mode == Constans.FORM_DETAIL) {//持有资质
            // With no placeholder here, position 0 is also a real path.
            holder.setVisible(R.id.delect_pic, false);
            String path = getItem(position);
            String prefix = path.substring(0, 4);
            if ("http".equals(prefix)) {
                Glide.with(context).load(getItem(position)).into(picView);
            } else {
                Glide.with(context).load("file:" + getItem(position)).into(picView);
            }
        } else if (mode == Constans.FORM_EDIT) {//编辑资质
            if (position == 0) {
                holder.setVisible(R.id.delect_pic, false);
                Glide.with(context).load(R.drawable.health_photo).into(picView);
            } else {
                holder.setVisible(R.id.delect_pic, true);

                String path = getItem(position);
                String prefix = path.substring(0, 4);
                if ("http".equals(prefix)) {
                    Glide.with(context).load(getItem(position)).into(picView);
                } else {
                    Glide.with(context).load("file:" + getItem(position)).into(picView);
                }
            }
        }

        // The listener is set again on every bind so that the captured position matches the row
        // this recycled holder now shows.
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

    public void setEdit(boolean isEdit) {
        if (isEdit) {
            mode = Constans.FORM_EDIT;
        } else {
            mode = Constans.FORM_DETAIL;
        }
        notifyDataSetChanged();
    }
}
