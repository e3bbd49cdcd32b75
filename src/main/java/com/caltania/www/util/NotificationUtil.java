/*
 * Declares a static updateSetting method that takes a Context and has an empty body.
 */
package com.caltania.www.util;

import android.content.Context;

public class NotificationUtil {

    public static void updateSetting(Context context) {
    }
}
