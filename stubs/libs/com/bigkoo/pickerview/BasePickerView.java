// Stand-in for Android-PickerView 3.x's base picker: an android.app.Dialog with a bar (cancel, title,
// submit) above the picker's wheels. Cancel closes it; submit reports the choice, then closes it.
// The settings both builders take live here.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each show() builds a new bar and new wheel content in a new Dialog, and does nothing while one
 * is still open. The library itself, when isDialog is false, adds its view to the activity's
 * content view with slide animations. This stub always opens a Dialog instead, with no animation,
 * and places it across the bottom of the screen when isDialog is false.
 */
public abstract class BasePickerView {
    protected final Context context;
    private Dialog dialog;
    String submitText = "确定", cancelText = "取消", titleText = "";
    int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, titleColor = Color.BLACK;
    int titleBgColor = 0xFFF5F5F5, bgColor = Color.WHITE;
    int titleSize = 18, subCalSize = 17, contentSize = 18;
    boolean outSideCancelable = true, isDialog;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    /** The wheels, built afresh on each show(). */
    protected abstract View createContent();

    /** Reports the wheels' choice to the listener. */
    protected abstract void onSubmit();

    public void show() {
        if (isShowing()) {
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bgColor);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(cancelText, cancelColor, subCalSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = text(titleText, titleColor, titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(submitText, submitColor, subCalSize);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        root.addView(createContent());
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        if (!isDialog) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private TextView text(String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** The settings both pickers' builders take; B is the builder itself, so calls chain. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, V>, V extends BasePickerView> {
        protected final V view;

        protected Builder(V view) {
            this.view = view;
        }

        public B setSubmitText(String text) {
            view.submitText = text;
            return (B) this;
        }

        public B setCancelText(String text) {
            view.cancelText = text;
            return (B) this;
        }

        public B setTitleText(String text) {
            view.titleText = text;
            return (B) this;
        }

        public B setTitleSize(int size) {
            view.titleSize = size;
            return (B) this;
        }

        public B setTitleColor(int color) {
            view.titleColor = color;
            return (B) this;
        }

        public B setSubmitColor(int color) {
            view.submitColor = color;
            return (B) this;
        }

        public B setCancelColor(int color) {
            view.cancelColor = color;
            return (B) this;
        }

        public B setTitleBgColor(int color) {
            view.titleBgColor = color;
            return (B) this;
        }

        public B setBgColor(int color) {
            view.bgColor = color;
            return (B) this;
        }

        public B setOutSideCancelable(boolean cancelable) {
            view.outSideCancelable = cancelable;
            return (B) this;
        }

        /** false shows the picker across the bottom of the screen, true as a centred dialog. */
        public B isDialog(boolean isDialog) {
            view.isDialog = isDialog;
            return (B) this;
        }
    }
}
