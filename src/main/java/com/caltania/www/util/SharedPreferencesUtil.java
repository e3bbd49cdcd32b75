package com.caltania.www.util;

import android.content.Context;

/**
 * Strings kept in a named SharedPreferences file.
 */
public class SharedPreferencesUtil {

    public static void save(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or "" when the key was never saved
     */
    public static String loadString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
