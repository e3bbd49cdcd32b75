/*
 * Wraps one Dialog with no title bar around a layout inflated by setContentView. create returns
 * that same Dialog every time rather than building a new one, and findViewById searches only the
 * inflated layout, so setContentView must run first.
 */
package com.android.baseline.framework.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A title-less dialog around one layout: setContentView, then create().show(); findViewById
 * looks in that layout.
 */
public class CustomDialog {
    private final Dialog dialog;
    private View contentView;

    public CustomDialog(Context context) {
        dialog = new Dialog(context);
        // Dialog accepts window features only before content is set, so this happens in the
        // constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setContentView(int layoutId) {
        // No parent: the layout root's own layout params are dropped and the dialog window sizes
        // the view.
        contentView = LayoutInflater.from(dialog.getContext()).inflate(layoutId, null);
        dialog.setContentView(contentView);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public Dialog create() {
        return dialog;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
