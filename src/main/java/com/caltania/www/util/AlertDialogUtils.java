/*
 * Static helpers that build and immediately show modal dialogs through AlertView.Builder, and an
 * action sheet through ActionSheet. Every dialog variant is cancelable. They differ only in
 * whether a title is set, which buttons appear (取消/确定, 否/是, or 确定 alone) and which listeners are
 * attached. Callers supply their own listeners, and nothing is kept between calls.
 */
package com.caltania.www.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.caltania.www.R;
import com.caltania.www.ui.view.ActionSheet;
import com.caltania.www.ui.view.AlertView;

public class AlertDialogUtils {
    /**
     * 取消确认框
     *
     * @param activity
     * @param title
     * @param message
     * @param negativeListener
     * @param listener
     */
    public static void show(Activity activity, String title, String message, DialogInterface.OnClickListener
            negativeListener, DialogInterface.OnClickListener listener) {
        // The builder is chained through create().show() in one statement and the method returns
        // void, so callers get no dialog handle; the negative listener is attached to 取消 and the
        // positive one to 确定.
        AlertView.Builder builder = new AlertView.Builder(activity);
        builder.setTitle(title).setMessage(message)
                .setCancelable(true).setNegativeButton("取消", negativeListener)
                .setPositiveButton("确定", listener).create().show();
    }

    /***警告框
     * @param activity
     * @param title
     * @param message
     * @param listener
     */
    public static void show(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        // This single-button variant has only 确定, so the dialog ends through that button or by
        // cancelling.
        AlertView.Builder builder = new AlertView.Builder(activity);
        builder.setTitle(title).setMessage(message)
                .setCancelable(true).setPositiveButton("确定", listener)
                .create().show();
    }

    /**
     * 登陆确定框
     * @param activity
     * @param title
     * @param message
     * @param negativeListener
     * @param listener
     */
    public static void showLogin(Activity activity, String title, String message, DialogInterface.OnClickListener
            negativeListener, DialogInterface.OnClickListener listener) {
        // The layout matches the two-button confirm, but the buttons read 否/是 instead of 取消/确定.
        AlertView.Builder builder = new AlertView.Builder(activity);
        builder.setTitle(title).setMessage(message)
                .setCancelable(true).setNegativeButton("否", negativeListener)
                .setPositiveButton("是", listener).create().show();
    }
    /**
     * 取消确认框
     *
     * @param activity
     * @param message
     * @param negativeListener
     * @param listener
     */
    public static void show(Activity activity, String message, DialogInterface.OnClickListener
            negativeListener, DialogInterface.OnClickListener listener) {
        AlertView.Builder builder = new AlertView.Builder(activity);
        // No title is set in this variant, so only the message and the two buttons appear.
        builder.setMessage(message)
                .setCancelable(true).setNegativeButton("取消", negativeListener)
                .setPositiveButton("确定", listener).create().show();
    }

    /**
     * 对话框类型
     * @param activity
     * @param listener
     * @param titles
     */
    public static void showActionSheet(FragmentActivity activity, ActionSheet.ActionSheetListener listener, String... titles) {
        // This sets the theme of the activity itself, not just the sheet, before the sheet is
        // built; the titles become the other buttons in the order given, below a 取消 button.
        activity.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelableOnTouchOutside(true).setCancelButtonTitle("取消").setOtherButtonTitles(
                titles)
                .setListener(listener).show();
    }

}
