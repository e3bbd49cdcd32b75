package com.android.baseline.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store on the app's SharedPreferences. The application calls init once in onCreate.
 */
public class KVDBHelper {
    private static Context appContext;
    private final SharedPreferences prefs;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public KVDBHelper() {
        prefs = appContext.getSharedPreferences("kvdb", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /** A null value removes the key. */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
