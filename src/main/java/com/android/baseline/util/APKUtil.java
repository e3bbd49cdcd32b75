/*
 * Reads the app's version name and empties its internal cache directory, the latter by a recursive
 * walk that deletes each folder's contents before the folder.
 */
package com.android.baseline.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class APKUtil {

    /** The app's versionName, or "" if it cannot be read. */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Deletes everything in the app's internal cache directory. */
    public static void cleanInternalCache(Context context) {
        delete(context.getCacheDir(), false);
    }

    private static void delete(File dir, boolean self) {
        // listFiles gives null for a plain file or an unreadable directory, so recursion stops
        // there.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file, true);
            }
        }
        // self is false only for the top call, so the cache directory itself stays and only its
        // contents go.
        if (self) {
            dir.delete();
        }
    }
}
