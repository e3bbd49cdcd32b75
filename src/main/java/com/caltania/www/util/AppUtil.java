package com.caltania.www.util;

/**
 * 应用版本工具
 */
public class AppUtil {

    /**
     * Compares dotted version names part by part as numbers, e.g. "1.10" is newer than "1.9" and
     * "1.2.1" newer than "1.2". A part that is not a number counts as 0.
     *
     * @return true when newVersion is newer than oldVersion
     */
    public static boolean CompareVersion(String newVersion, String oldVersion) {
        if (newVersion == null || oldVersion == null) {
            return false;
        }
        String[] a = newVersion.trim().split("\\.");
        String[] b = oldVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
