package com.android.baseline.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class IntentUtil {

    /**
     * Opens the screen as singleTask would: an instance already in the task comes to the front
     * with the screens above it closed, else a new one starts.
     */
    public static void startSingleTaskActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the intent at the component it names; where that component is not installed, any
     * app that handles the intent opens it.
     */
    public static void startWithFallback(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            context.startActivity(intent);
        }
    }
}
