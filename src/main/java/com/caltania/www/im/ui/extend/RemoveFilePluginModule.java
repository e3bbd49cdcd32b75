package com.caltania.www.im.ui.extend;

import io.rong.imkit.DefaultExtensionModule;

/**
 * The default module without its file-sending plugin. The IM stand-in's default module brings
 * no file plugin, so the default plugin list is kept as it is.
 */
public class RemoveFilePluginModule extends DefaultExtensionModule {
}
