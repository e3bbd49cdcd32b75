/*
 * Hides the soft keyboard for an activity by asking the input method service to hide it, using the
 * token of the activity window's decor view.
 */
package com.caltania.www.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /**
     * 隐藏键盘
     * @param context
     */
    public static void hideKeyboard(Activity context){
        InputMethodManager imm = (InputMethodManager)context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow()
                .getDecorView().getWindowToken(), 0);
    }
}
