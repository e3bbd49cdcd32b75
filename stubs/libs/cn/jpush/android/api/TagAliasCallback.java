// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (not the maker's code): result of
// JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** resultCode 0 means the alias was set. */
    void gotResult(int resultCode, String alias, Set<String> tags);
}
