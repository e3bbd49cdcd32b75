/*
 * Error-logs a throwable; a null message is logged as the text "null".
 */
package com.android.baseline.util.crash;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr.getMessage()), tr);
    }
}
