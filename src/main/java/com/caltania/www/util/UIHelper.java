package com.caltania.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class UIHelper {

    private static final UIHelper INSTANCE = new UIHelper();

    public static UIHelper getInstance() {
        return INSTANCE;
    }

    public void goActivity(Context context, Class<?> cls) {
        goActivity(context, cls, null);
    }

    /**
     * Starts cls with the bundle as extras. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK to start one, so it is added then.
     */
    public void goActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The result comes back to activity.onActivityResult with requestCode.
     */
    public void goForResultActivity(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
