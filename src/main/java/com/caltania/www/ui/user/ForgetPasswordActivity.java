/*
 * Recovers a forgotten password with a verification code sent to a phone number or email address.
 * Tapping the get-code link checks the account and calls UserLogic.getCode. Submitting runs
 * judge() and then UserLogic.findBackPwd with the account, new password and code. onResponse
 * handles both replies: a successful code reply starts a 60-second countdown that locks the link,
 * and a successful recovery shows a toast and finishes the activity.
 */
package com.caltania.www.ui.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.util.MyUtil;

public class ForgetPasswordActivity extends BasicActivity {
    @ViewInject(R.id.input_tel_email) private EditText inputTelEmail;
    @ViewInject(R.id.input_verification_code) private EditText inputVCode;
    @ViewInject(R.id.input_password) private EditText inputPassWord;
    @ViewInject(R.id.input_again_password) private EditText inputPassWordAgein;
    @ViewInject(R.id.register_btn) private Button registerBtn;
    @ViewInject(R.id.get_verification_code) private TextView sendVCode;
    private UserLogic userLogic;
    /**
     * The running countdown, which onDestroy cancels. It stays null until a code request succeeds.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true,"找回密码",false);
        // Created ahead of initView, because the click listeners registered there use userLogic.
        userLogic = (UserLogic) registLogic(new UserLogic(this,this));
        initView();
    }

    public void initView() {
        //获取验证码
        sendVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only text that passes the mobile check or the email check triggers a code
                // request. Empty or other text gets a toast instead.
                if (TextUtils.isEmpty(inputTelEmail.getText().toString()))
                {
                    showToast("请输入手机号");
                }else if(MyUtil.isMobile(inputTelEmail.getText().toString()))    //判断手机号格式是否正确
                {
                    userLogic.getCode(inputTelEmail.getText().toString(), "0");
                }else if(MyUtil.checkEmaile(inputTelEmail.getText().toString())){
                    userLogic.getCode(inputTelEmail.getText().toString(), "0");
                }
                else
                {
                    showToast("手机号格式不正确");
                }
            }
        });
        //重新设置密码
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (judge()) {
                    // Dismissed in onResponse under findbackpwd on both success and failure.
                    showProgress(getString(R.string.loading_text));
                    userLogic.findBackPwd(inputTelEmail.getText().toString(), inputPassWord.getText().toString(), inputVCode.getText().toString());
                }
            }
        });
    }

    /**
     * 判断表单输入是否正确
     */
    public boolean judge() {
        // Checks run in a fixed order and only the first failure is toasted, so a false result
        // means exactly one toast. For example, an empty code field stops there even if the
        // passwords also differ. The account's format is not tested here, and the passwords are
        // compared exactly, with no trimming.
        boolean isSuccess = false;
        if (TextUtils.isEmpty(inputTelEmail.getText().toString()))
        {
            showToast("账号不能为空，请填写");
        } else if (TextUtils.isEmpty(inputVCode.getText().toString())){
            showToast("验证码为空，请输入");
        } else if (TextUtils.isEmpty(inputPassWord.getText().toString())){
            showToast("请输入密码");
        } else if (inputPassWord.getText().toString().length()<6){
            showToast("密码长度不能小于6位");
        } else if (TextUtils.isEmpty(inputPassWordAgein.getText().toString())){
            showToast("请再次输入密码");
        } else if (!inputPassWord.getText().toString().equals(inputPassWordAgein.getText().toString())){
            showToast("两次密码输入不一致");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    private void startCountDownTime(long time) {
        // time seconds at one tick per 1000 ms, so 60 becomes 60000 ms. A tick at 18900 ms left
        // shows 18, because the division drops the fraction. The link stays disabled for the whole
        // run and becomes usable again in onFinish.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendVCode.setEnabled(false);
                sendVCode.setTextColor(getResources().getColor(R.color.text_gray));
                sendVCode.setText("倒计时" + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendVCode.setEnabled(true);
                sendVCode.setTextColor(getResources().getColor(R.color.text_blue));
                sendVCode.setText("重新发送");
                cancel();
            }
        };
        timer.start();
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getcode:
                // Without a successful reply no countdown starts, and the link stays enabled.
                if(checkResponse(msg))
                {
                    startCountDownTime(60);
                }
                break;
            case R.id.findbackpwd:
                hideProgress();
                if (checkResponse(msg))
                {
                    showToast("密码找回成功！");
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels remaining ticks so they do not update the link after the activity ends.
        if (timer != null) {
            timer.cancel();
        }
    }
}
