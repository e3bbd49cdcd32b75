/*
 * Signs the user in with account and password. On success, it saves the credentials and flags,
 * connects to RongIM, registers the JPush alias and moves on. The account field is filled from the
 * saved userName, and the kicked tip is shown when the intent asks for it. onClick checks the
 * fields and sends the request. onResponse handles the userlogin reply and reads the Rong token
 * and uid from the user just stored in MyApplication. fromType decides whether the screen returns
 * a result or opens the home screen.
 */
package com.caltania.www.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.android.baseline.util.KVDBHelper;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.ui.home.MainActivity;

import io.rong.imkit.RongIM;

import java.util.Set;

/**
 * 登录
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener {
    @ViewInject(R.id.input_tel_email)
    private EditText inputAccount;
    @ViewInject(R.id.input_password)
    private EditText inputPassWord;
    @ViewInject(R.id.kicked_tip)
    private TextView kickedTip;

    private UserLogic userLogic;
    /**
     * Key-value store that holds userName, passWord, autoLogin and isLogin across launches.
     */
    private KVDBHelper kvdbHelper;
    /**
     * 1: started for a result (MainActivity/HomeFragment, request 10086), which gets RESULT_OK back.
     * Otherwise a successful login opens MainActivity.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "登录", false);
        kvdbHelper = new KVDBHelper();
        userLogic = (UserLogic) registLogic(new UserLogic(this, this));
        // Defaults to 0 when the extra is absent, which takes the path that opens MainActivity.
        fromType = getIntent().getIntExtra("fromType", 0);
        // Fills in the account saved by the last successful login.
        inputAccount.setText(kvdbHelper.getString("userName", ""));
        // IMUtil sets this extra when another device logged in with the same account.
        if (getIntent().getBooleanExtra("kickedByOtherClient", false)) {
            kickedTip.setText("您的账号已在其他设备登录，请重新登录");
            kickedTip.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.login_btn, R.id.register_txt, R.id.forget_txt})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // The account is trimmed but the password is not, so spaces in a password are
                // kept; the same two forms are what get stored on success.
                String account = inputAccount.getText().toString().trim();
                String passWord = inputPassWord.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入手机号/邮箱");
                } else if (TextUtils.isEmpty(passWord)) {
                    showToast("请输入密码");
                } else {
                    showProgress("正在登录...");
                    // The reply arrives in onResponse under R.id.userlogin, and the progress stays
                    // up until then.
                    userLogic.userLogin(account, passWord);
                }
                break;
            case R.id.register_txt:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_txt:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.userlogin:
                hideProgress();
                if (checkResponse(msg)) {
                    // UserLogic has already stored the UserInfo in MyApplication. These are the
                    // names SplashActivity reads for the automatic login.
                    kvdbHelper.putString("userName", inputAccount.getText().toString().trim());
                    kvdbHelper.putString("passWord", inputPassWord.getText().toString());
                    kvdbHelper.putBoolean("autoLogin", true);
                    kvdbHelper.putBoolean("isLogin", true);
                    // The token and uid come from the user object that was just stored, so these
                    // calls must stay inside the successful branch.
                    connect(MyApplication.getsInstance().getUserInfo().getRongToken());
                    JPushInterface.setAlias(getApplicationContext(),
                            MyApplication.getsInstance().getUserInfo().getUid(), new TagAliasCallback() {
                                @Override
                                public void gotResult(int resultCode, String alias, Set<String> tags) {
                                    // The result is only logged; a failed alias does not stop or
                                    // undo the login.
                                    Log.d("JPush", resultCode == 0 ? "极光注册成功！" : "极光注册失败！代码：" + resultCode);
                                }
                            });
                    // Turns push delivery back on for the user who has just signed in.
                    JPushInterface.resumePush(this);
                    if (fromType == 1) {
                        setResult(RESULT_OK);
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        // If MainActivity is already in the task, the screens above it are closed
                        // instead of another copy being stacked on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    // A failed login only marks the user as logged out; the credentials saved
                    // earlier and autoLogin are left as they were.
                    kvdbHelper.putBoolean("isLogin", false);
                }
                break;
        }
    }

    /**
     * 连接融云服务器 (main process only, as SplashActivity does)
     */
    private void connect(String token) {
        // The main process runs under the package name, so any other process of the app skips the
        // connection.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, MyApplication.getsInstance().getConnectCallback());
        }
    }
}
