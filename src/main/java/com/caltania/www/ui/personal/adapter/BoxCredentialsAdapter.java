/*
 * Supplies cells for a list of picture entries that are either network URLs or local file paths.
 * In local mode, a literal "Head" entry stands for an upload tile. Each cell has a picture and a
 * delete icon, and taps on either go to one optional OnItemCliclkListener with the position. The
 * isNetPic flag is fixed at construction and decides the mode for every cell.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

public class BoxCredentialsAdapter extends BaseAdapter{
    private Context context;
    private List<String> list ;
    private OnItemCliclkListener onItemCliclkListener;
    /**
     * When true, entries load as URLs and the delete icon stays hidden. When false, entries are
     * local paths and every entry except "Head" shows a delete icon.
     */
    private boolean isNetPic=false;
    public BoxCredentialsAdapter(Context context, List<String> list, OnItemCliclkListener onItemCliclkListener, boolean isNetPic){
        this.context=context;
        this.list=list;
        this.onItemCliclkListener=onItemCliclkListener;
        this.isNetPic=isNetPic;
    }

    public boolean isNetPic() {
        return isNetPic;
    }

    @Override
    public int getCount() {
        // The constructor stores the caller's list by reference, so later changes to it appear
        // once the owning view refreshes.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call and the recycled view argument is ignored, so
        // nothing carries over from a previous row.
        View inflate = LayoutInflater.from(context).inflate(R.layout.credentials_pic_item, viewGroup, false);

        ImageView selectPic = inflate.findViewById(R.id.select_pic);
        ImageView delect_pic = inflate.findViewById(R.id.delect_pic);
        if(isNetPic){
            delect_pic.setVisibility(View.GONE);
            Glide.with(context).load(list.get(position)).into(selectPic);
        }else{
            // The "Head" entry shows the re-upload image with no delete icon. For example, the
            // list ["/sdcard/a.jpg", "Head"] gives one deletable photo followed by the upload
            // tile.
            if (list.get(position).equals("Head")){
                delect_pic.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.re_upload_img).into(selectPic);
            }else{
                delect_pic.setVisibility(View.VISIBLE);
                // The "file:" prefix makes Glide treat the plain path as a file URI.
                Glide.with(context).load("file:" + list.get(position)).into(selectPic);
            }
        }
        selectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps on the picture or the delete icon do nothing.
                if(onItemCliclkListener!=null){
                    onItemCliclkListener.onItemClick(view,position);
                }
            }
        });

        delect_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemCliclkListener!=null){
                    onItemCliclkListener.onItemClick(view,position);
                }
            }
        });
        return inflate;
    }
}
