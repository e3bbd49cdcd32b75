/*
 * Shows a dialog where the user types a credit amount and sees, live, the money it converts to at
 * ten credits per unit. The text watcher keeps the parsed amount in value. On confirm, value is
 * written to the static MyPurseActivity.toChangeValue before the caller's listener runs, so the
 * listener reads the amount there. Both buttons close the dialog and hide the keyboard, and
 * showDialog makes the window focusable so the keyboard opens with it.
 */
package com.caltania.www.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltania.www.R;
import com.caltania.www.ui.personal.MyPurseActivity;

/**
 * 积分兑换现金弹窗
 */
public class CreditToMoneyDialog implements View.OnClickListener {
    private Context context;
    private View.OnClickListener listener;
    /**
     * Built once in the constructor and reused by every showDialog call, so typed text and value
     * carry over between shows.
     */
    private Dialog dialog;
    private LayoutInflater inflater;
    /**
     * The credit amount the input parses to as an int, or 0 when it does not parse (as when
     * empty). It is copied to MyPurseActivity.toChangeValue on confirm.
     */
    private int value;
    private View dialogView;


    public CreditToMoneyDialog(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;

        inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.dialog_credit_to_money, null);
        dialog = DialogUtil.createDialog(context,
                dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        // 获取屏幕分辨率
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels
        ;// 这里设置你要求的对话框大小
        dialog.getWindow().setGravity(Gravity.CENTER);

        final EditText etCredit = dialog.findViewById(R.id.et_credit);
        final TextView tvMoney = dialog.findViewById(R.id.tv_money);
        Button notBtn = dialog.findViewById(R.id.not_btn);
        Button yesBtn = dialog.findViewById(R.id.yes_btn);


        etCredit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Money is the credit amount divided by 10, e.g. 25 shows 2.5 and 7 shows 0.7. Empty
            // text, non-digits or a number beyond int range clear the money text and set value
            // to 0, as an untouched field sends.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    value = Integer.parseInt(etCredit.getText().toString().trim());
                    // The 1.0 factor forces floating division, so 20 shows 2.0 rather than 2, and
                    // the text is the plain double string.
                    tvMoney.setText(""+value*1.0/10);
                } catch (Exception e) {
                    e.printStackTrace();
                    value = 0;
                    tvMoney.setText("");
                }
            }
        });
        yesBtn.setOnClickListener(this);
        notBtn.setOnClickListener(this);
    }


    /**
     * 显示对话框
     */
    public void showDialog() {
        if (dialog == null) {
            Toast.makeText(context, "失败", 3000).show();
        } else {
            dialog.show();
            // Clearing these two flags lets the dialog window take focus and input-method focus,
            // so the credit field can raise the soft keyboard. SOFT_INPUT_STATE_VISIBLE then asks
            // for the keyboard to show on open.
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Either button dismisses the dialog and then hides the keyboard, using the window token of
     * the dialog window (no view need have focus).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.not_btn:
                // Cancel leaves MyPurseActivity.toChangeValue untouched; only the yes button
                // writes it.
                if (listener != null) {
                    listener.onClick(view);
                }
                if (dialog != null) {
                    dialog.dismiss();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.getWindow().getDecorView()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;

            case R.id.yes_btn:
                // Set before the listener runs so the listener can read it; it is 0 when the field
                // is empty or does not parse.
                MyPurseActivity.toChangeValue=value;
                if (listener != null) {
                    listener.onClick(view);
                }
                if (dialog != null) {
                    dialog.dismiss();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.getWindow().getDecorView()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;

            default:
                break;
        }
    }
}
