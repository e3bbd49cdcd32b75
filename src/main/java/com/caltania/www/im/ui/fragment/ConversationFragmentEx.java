/*
 * Extends the conversation fragment: a tap on a MyPlugin plugin first calls toComment on the host
 * activity, which must be a ChatActivity, then the default handling runs.
 */
package com.caltania.www.im.ui.fragment;

import com.caltania.www.im.ui.activity.ChatActivity;
import com.caltania.www.im.ui.extend.MyPlugin;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;

public class ConversationFragmentEx extends ConversationFragment  {


    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {
        if (pluginModule instanceof MyPlugin) {
            ((ChatActivity) getActivity()).toComment();
        }
        super.onPluginClicked(pluginModule, position);
    }
}
