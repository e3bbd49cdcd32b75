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
        String[] newParts = newVersion.trim().split("\\.");
        String[] oldParts = oldVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            int newPart = i < newParts.length ? toInt(newParts[i]) : 0;
            int oldPart = i < oldParts.length ? toInt(oldParts[i]) : 0;
            if (newPart != oldPart) {
                return newPart > oldPart;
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
