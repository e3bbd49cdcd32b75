/*
 * Builds a centred reminder dialog with a tip text, a yes button and a no button, at 90% of screen
 * width, on top of DialogUtil.createDialog. The dialog lives in one static field shared by all
 * instances, so a constructor that finds a dialog still showing for a live activity builds
 * nothing, and showDialog then does nothing. Either button forwards the click to the caller's
 * listener and then dismisses. A forced dialog instead hides the no button, ignores back and
 * outside touches, and stays open after yes.
 */
package com.caltania.www.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
 * 普通提醒弹窗
 */
public class CommonDialog implements View.OnClickListener {
    private TextView textView;
    private Context context;
    /**
     * The four-argument constructor leaves this false, so both buttons show and both dismiss.
     */
    private boolean isForce;//是否强制（不可取消）
    /**
     * Shared by every instance; each constructor that passes the isShowing check replaces it.
     */
    public static Dialog dialog;//弹窗
    private View.OnClickListener listener;

    public CommonDialog(Context context, View.OnClickListener listener,
                        String tip_txt, String btn_txt) {
        if (!isShowing()) {
            this.context = context;
            this.listener = listener;
            this.isForce = false;

            LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_dialog_article, null);

            dialog = DialogUtil.createDialog(context, layout);
            // The cast requires the context to be an Activity; isShowing later reads this owner to
            // see whether it was destroyed.
            dialog.setOwnerActivity((Activity) context);

            Window dialogWindow = dialog.getWindow();
            // 获取屏幕宽
            int width = context.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // For example, a 1080-pixel-wide screen gives a 972-pixel dialog; this overrides the
            // MATCH_PARENT width set by createDialog.
            lp.width = (int) (width * 0.9);// 宽度
            dialogWindow.setAttributes(lp);

            textView = dialog.findViewById(R.id.tip_txt);
            textView.setText(tip_txt);
            Button notBtn = dialog.findViewById(R.id.not_btn);
            Button yesBtn = dialog.findViewById(R.id.yes_btn);
            yesBtn.setText(btn_txt);
            yesBtn.setOnClickListener(this);
            notBtn.setOnClickListener(this);
        }
    }

    public CommonDialog(Context context, View.OnClickListener listener,
                        String tip_txt, String btn_txt, boolean isForce) {
        if (!isShowing()) {
            this.context = context;
            this.listener = listener;
            this.isForce = isForce;

            LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_dialog_article, null);

            dialog = DialogUtil.createDialog(context, layout);
            dialog.setOwnerActivity((Activity) context);

            Window dialogWindow = dialog.getWindow();
            // 获取屏幕宽
            int width = context.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = (int) (width * 0.9);// 宽度
            dialogWindow.setAttributes(lp);

            textView = dialog.findViewById(R.id.tip_txt);
            textView.setText(tip_txt);
            Button notBtn = dialog.findViewById(R.id.not_btn);
            Button yesBtn = dialog.findViewById(R.id.yes_btn);
            yesBtn.setText(btn_txt);
            yesBtn.setOnClickListener(this);
            notBtn.setOnClickListener(this);
            // In forced mode only the yes button stays visible, and the user cannot close the
            // dialog with back or an outside tap.
            if (isForce){
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                notBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Because the field is static, this also skips when a dialog built by another instance is
        // on screen for a live activity.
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
                // The listener runs before dismiss, so it still sees the dialog showing.
                if (listener != null) {
                    listener.onClick(view);
                }
                // A forced dialog is left open after the click; closing it is up to the code
                // behind the listener.
                if (dialog != null&&!isForce) {
                    dialog.dismiss();

                }
                break;

            case R.id.yes_btn:
                if (listener != null) {
                    listener.onClick(view);
                }
                if (dialog != null&&!isForce) {
                    dialog.dismiss();
                }
                break;

            default:
                break;
        }
    }


}
