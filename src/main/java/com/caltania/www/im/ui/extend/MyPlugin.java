package com.caltania.www.im.ui.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.caltania.www.R;

import io.rong.imkit.plugin.IPluginModule;

/**
 * 聊天扩展栏的“评价”按钮. ConversationFragmentEx recognises a tap on it and opens the rating
 * dialog, so the plugin itself does nothing more on click.
 */
public class MyPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.title_feedback);
    }

    @Override
    public String obtainTitle(Context context) {
        return "评价";
    }

    @Override
    public void onClick(Fragment currentFragment, ViewGroup extension) {
    }
}
