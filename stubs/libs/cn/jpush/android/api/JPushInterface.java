// Stand-in for JPush's cn.jpush.android.api.JPushInterface (not the maker's code). No push service is
// reachable here: setAlias reports success (code 0), and stop/resume keep a flag.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;

public class JPushInterface {
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        callback.gotResult(0, newAlias, Collections.<String>emptySet());
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
