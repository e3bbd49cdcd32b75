package com.caltania.www.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清理：the app's internal cache dir and, when present, its external cache dir.
 */
public class DataCleanManager {

    /**
     * 缓存总大小，格式化后如 "0K"、"12.50KB"、"3.20MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除缓存：deletes the contents of the cache dirs, keeping the dirs themselves.
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir(), false);
        deleteDir(context.getExternalCacheDir(), false);
    }

    private static boolean deleteDir(File dir, boolean self) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child, true);
            }
        }
        return !self || dir.delete();
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes below 1 KB show as "0K"; larger sizes take the largest unit that keeps the number at
     * least 1, with two decimals.
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        return String.format(java.util.Locale.US, "%.2f%s", kb, units[i]);
    }
}
