package com.caltania.www.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * Uri string of a resource image that image loaders can open, e.g.
     * "android.resource://com.caltania.www/mipmap/dc_icon_draft"; null when the id is unknown.
     */
    public static String getResourcesUri(Context context, int id) {
        Resources res = context.getResources();
        try {
            return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(id)
                    + "/" + res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
