// Stand-in for RongCloud IM 2.x io.rong.imkit.IExtensionModule (not the maker's code): a module
// registered with RongExtensionManager that gives the chat input its plugins.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
