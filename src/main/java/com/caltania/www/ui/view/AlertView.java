/*
 * Builder collects the texts, the cancelable flag and the two button listeners. create() puts
 * R.layout.alert_view into a dialog_style Dialog and sizes its window to 80% of the screen width.
 * It then binds each text view, hiding any whose text is null or empty. Each button calls its
 * listener and then dismisses the dialog. create() only builds the dialog; the caller must still
 * call show().
 */
package com.caltania.www.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caltania.www.R;

/**
 * 提示框：optional title, a message and up to two buttons. A button calls its listener with
 * DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE and then closes the dialog.
 */
public class AlertView extends Dialog {

    private AlertView(Context context) {
        super(context, R.style.dialog_style);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * In create() this one flag controls both the back key and outside touches.
         */
        private boolean cancelable = true;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertView create() {
            final AlertView dialog = new AlertView(context);
            dialog.setContentView(R.layout.alert_view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            // For example, a 1080 px wide screen gives an 864 px wide dialog.
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty title hides its view, so a message-only alert shows no title line.
            bind(dialog, R.id.alert_title, title);
            bind(dialog, R.id.alert_message, message);
            // A button with no text is hidden, so setting only the positive button leaves a single
            // button.
            button(dialog, R.id.alert_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            button(dialog, R.id.alert_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        /**
         * Returns the view so button() can attach a click handler to it. The id must exist in
         * alert_view, or setText has no view to act on.
         */
        private static TextView bind(Dialog dialog, int id, String text) {
            TextView view = dialog.findViewById(id);
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return view;
        }

        private static void button(final Dialog dialog, int id, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            bind(dialog, id, text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the button only closes the dialog.
                    if (listener != null) {
                        // which tells a listener shared by both buttons which one was pressed.
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
