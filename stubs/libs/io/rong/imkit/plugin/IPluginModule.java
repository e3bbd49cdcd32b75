// Stand-in for RongCloud IM 2.x io.rong.imkit.plugin.IPluginModule (not the maker's code): one button
// of the chat input's plugin bar, shown by ConversationFragment.
package io.rong.imkit.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public interface IPluginModule {
    /** Icon of the button, may be null. */
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    /** Called after the fragment's onPluginClicked; extension is the rc_extension view. */
    void onClick(Fragment currentFragment, ViewGroup extension);
}
