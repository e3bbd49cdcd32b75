// Stand-in for RongCloud IM 2.x io.rong.imkit.DefaultExtensionModule (not the maker's code): the module
// registered from the start; it brings no plugins of its own (image/file sending is not rebuilt), and
// subclasses add theirs to the list it returns.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
