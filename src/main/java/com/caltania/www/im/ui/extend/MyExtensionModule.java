/*
 * Builds the chat input's plugin list from the kit's defaults for the conversation type, then adds
 * one more plugin.
 */
package com.caltania.www.im.ui.extend;

import java.util.List;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The default plugins plus MyPlugin (评价) at the end.
 */
public class MyExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> modules = super.getPluginModules(conversationType);
        // Added after the defaults, so it comes last; the list from super must be modifiable.
        modules.add(new MyPlugin());
        return modules;
    }
}
