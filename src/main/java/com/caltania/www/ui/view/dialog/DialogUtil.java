/*
 * Builds dialogs in the shared dialog_style with a transparent background, either full width with
 * content height or full screen, and assembles the customer-service dialog. showServiceDialog
 * creates a ServiceDialog whose yes button opens the dialer with a fixed number. It then appends
 * hint text in which one word is a link that dismisses the dialog and opens PushSuggestActivity.
 * The link reacts to taps only because ServiceDialog.setSpan turns on link movement for its text
 * view.
 */
package com.caltania.www.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caltania.www.R;
import com.caltania.www.ui.personal.PushSuggestActivity;

/**
 * 创建弹窗
 */
public class DialogUtil {
    /**
     * 创建对话框(宽度全屏)
     */
    public static Dialog createDialog(Context context, View view) {
        // The transparent background lets the inflated layout's own shape show; callers such as
        // CommonDialog and ServiceDialog later narrow the width to 90%.
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(view);

        return dialog;
    }

    /**
     * 创建对话框(全屏)
     */
    public static Dialog createFullScreenDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Uses the screen's pixel width read at creation time, while the height fills the window.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setContentView(view);

        return dialog;
    }

    /**
     * 显示在线客服电话
     */
    public static void showServiceDialog(final Context context) {
        // The listener handles only yes_btn; ServiceDialog itself dismisses after either button,
        // so the no button needs no case here.
        ServiceDialog serviceDialog =
                new ServiceDialog(context,"拨打",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.yes_btn:
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:000-0000-0000");
                                        intent.setData(data);
                                        context.startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                );

        // serviceDialog.dialog is the static field, so the span dismisses whichever service dialog
        // is current. If one was already showing, the constructor built nothing: setSpan then does
        // nothing because textView is null, and showDialog shows no second dialog.
        SpannableString spannableInfo =
                getClickableSpan(context, serviceDialog.dialog,
                        "请拨打客服电话\n或在 意见箱 留言\n我们将在一个工作日内给您回复");


        serviceDialog.setSpan(spannableInfo);

        serviceDialog.showDialog();

    }

    private static SpannableString
    getClickableSpan(Context context, Dialog dialog, String info) {
        SpannableString spannableInfo = new SpannableString(
                info);

        ToFeedBackClickableSpan toFeedBackClickableSpan =
                new ToFeedBackClickableSpan(context, dialog);


        // Offsets 11 to 14 cover the three characters of 意见箱 in the text passed by
        // showServiceDialog, with the newline counted as one character. Editing that text means
        // moving these offsets.
        int end_feedback = 14;
        int start_feedback = 11;

        // Both spans cover the same range: the click span handles taps and draws an underline,
        // while the foreground span applies the fixed orange.
        spannableInfo.setSpan(toFeedBackClickableSpan,
                start_feedback, end_feedback, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA800")),
                start_feedback, end_feedback,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableInfo;

    }

    /**
     * Dismisses the given dialog, if any, then opens the dialer with the fixed number; the context
     * must be able to start activities.
     */
    private static class ServiceCallClickableSpan extends ClickableSpan {

        private Context context;
        private Dialog dialog;

        public ServiceCallClickableSpan(Context context, Dialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            // The link colour and underline mark the span as tappable.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true); // 设置下划线
        }

        @Override
        public void onClick(View widget) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:000-0000-0000");
            intent.setData(data);
            context.startActivity(intent);
        }
    }

    /**
     * Span for the feedback word: dismisses the dialog, then starts PushSuggestActivity from the
     * given context.
     */
    private static class ToFeedBackClickableSpan extends ClickableSpan {

        private Context context;
        private Dialog dialog;

        public ToFeedBackClickableSpan(Context context, Dialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true); // 设置下划线
        }

        @Override
        public void onClick(View widget) {
            // A null dialog is skipped, and the activity still starts.
            if (dialog != null) {
                dialog.dismiss();
            }
            context.startActivity(new Intent(context, PushSuggestActivity.class));
        }
    }


}
