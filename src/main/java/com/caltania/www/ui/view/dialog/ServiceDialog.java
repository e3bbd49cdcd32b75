/*
 * Shows a centred customer-service dialog at 90% of screen width, with a tip text, a yes button
 * labelled by the caller and a no button. The dialog is one static field, so while a dialog owned
 * by a live activity is showing, a new instance builds nothing. Callers append styled text with
 * setSpan before showDialog. Either button forwards the click to the listener, then dismisses.
 */
package com.caltania.www.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltania.www.R;

/**
 * 客服弹窗
 */
public class ServiceDialog implements View.OnClickListener {
    private TextView textView;
    private Context context;
    /**
     * Shared by every instance; DialogUtil passes it to its clickable spans so they can dismiss
     * it.
     */
    public static Dialog dialog;//弹窗
    private View.OnClickListener listener;

    public ServiceDialog(Context context, String btn_txt, View.OnClickListener listener){
        if (!isShowing()) {
            this.listener = listener;
            this.context = context;

            LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_dialog_service, null);

            dialog = DialogUtil.createDialog(context, layout);
            // The cast requires an Activity; isShowing reads this owner to check whether it was
            // destroyed.
            dialog.setOwnerActivity((Activity) context);

            Window dialogWindow = dialog.getWindow();
            // 获取屏幕宽
            int width = context.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = (int) (width * 0.9);// 宽度
            dialogWindow.setAttributes(lp);

            // The tip text starts with whatever the layout holds, and setSpan appends after it.
            textView = dialog.findViewById(R.id.tip_txt);
            Button notBtn = dialog.findViewById(R.id.not_btn);
            Button yesBtn = dialog.findViewById(R.id.yes_btn);
            yesBtn.setText(btn_txt);
            yesBtn.setOnClickListener(this);
            notBtn.setOnClickListener(this);
        }
    }

    /**
     * LinkMovementMethod lets taps reach each ClickableSpan's onClick; without it the text only
     * looks like a link. textView is null when the constructor skipped setup, so nothing happens
     * then.
     */
    public void setSpan(SpannableString spannableInfo) {
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.append(spannableInfo);
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Because the field is static, this also skips when another instance's dialog is on screen
        // for a live activity.
        if (dialog != null && !isShowing()) {
            dialog.show();
        }
    }

    /**
     * 返回Dialog是否正在显示; one left open by an activity since destroyed (e.g. on a rotation) is
     * not, so the next call sets up and shows a new one.
     */
    public static boolean isShowing() {
        if (dialog != null && dialog.isShowing() && !dialog.getOwnerActivity().isDestroyed()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.not_btn:
                // The listener runs before dismiss, so DialogUtil's dialer intent starts while the
                // dialog is still up.
                if (listener != null) {
                    listener.onClick(view);
                }
                if (dialog != null) {
                    dialog.dismiss();

                }
                break;

            case R.id.yes_btn:
                if (listener != null) {
                    listener.onClick(view);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;

            default:
                break;
        }
    }


}
