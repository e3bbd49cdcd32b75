/*
 * Shows a full-screen launch page with the app version for about one second, then routes the user.
 * On first launch it clears the isFirstShow flag and opens the guide. Otherwise it either starts
 * an automatic login with the stored user name and password or goes straight to the main screen.
 * The login reply arrives in onResponse. On success it connects to the RongIM server, sets the
 * push alias to the user's uid and resumes push. In every case it records isLogin and opens the
 * main screen.
 */
package com.caltania.www.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.util.APKUtil;
import com.android.baseline.util.KVDBHelper;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.util.UIHelper;

import io.rong.imkit.RongIM;

import java.util.Set;

public class SplashActivity extends BasicActivity {
    @ViewInject(R.id.layout_view)
    private View layoutView;
    @ViewInject(R.id.version_tv)
    private TextView version_tv;
    /**
     * Loaded from KVDBHelper in afterSetContentView; autoLogin defaults to false and the
     * credentials to empty strings.
     */
    private boolean autoLogin;
    private String userName;
    private String passWord;
    private KVDBHelper kvdbHelper;

    private UserLogic userLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes ahead
        // of it here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();

        kvdbHelper = new KVDBHelper();
        userName = kvdbHelper.getString("userName", "");
        passWord = kvdbHelper.getString("passWord", "");
        autoLogin = kvdbHelper.getBoolean("autoLogin", false);

        userLogic = (UserLogic) registLogic(new UserLogic(this, this));
        version_tv.setText("版本号: V" + APKUtil.getVerName(getApplicationContext()));
        animationEndJump();
    }

    private void animationEndJump() {
        // 启动屏停留1秒后跳转
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(1000);
        layoutView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {//首次启动进引导页

                if (kvdbHelper.getBoolean("isFirstShow", true)) {
                    // The flag is cleared before leaving, so the guide appears only on the first
                    // launch.
                    kvdbHelper.putBoolean("isFirstShow", false);
                    UIHelper.getInstance().goActivity(getBaseContext(), GuideActivity.class);
                    finish();
                } else {
                    //开启自动登录则先登录，否则直接进首页
                    if (autoLogin) {
                        // The activity is not finished here; onResponse finishes it once the login
                        // reply arrives.
                        userLogic.userLogin(userName, passWord);
                    } else {

                        // Without auto login the stored state is set to logged out before the main
                        // screen opens.
                        kvdbHelper.putBoolean("isLogin", false);
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {

            case R.id.userlogin://自动登录
                if (checkResponse(msg, "", "", false)) {
                    // The token comes from the user info held by the application after a
                    // successful login.
                    connect(MyApplication.getsInstance().getUserInfo().getRongToken());
                    kvdbHelper.putBoolean("isLogin", true);
                    // 极光推送代码
                    JPushInterface.setAlias(getApplicationContext()
                            , MyApplication.getsInstance().getUserInfo().getUid(), new TagAliasCallback() {
                                @Override
                                public void gotResult(int resultCode, String alias, Set<String> tags) {
                                    if (resultCode == 0) {
                                        Log.d("JPush", "极光注册成功！");
                                    } else {
                                        Log.d("JPush", "极光注册失败！代码：" + resultCode);
                                    }
                                }
                            });
                    JPushInterface.resumePush(this);// 继续推送
                } else {
                    kvdbHelper.putBoolean("isLogin", false);
                }
                // Reached after both success and failure, so the main screen opens whatever the
                // login outcome; only the isLogin flag differs.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;//true状态栏覆盖页面，false页面顶在状态栏下面
    }

    @Override
    protected boolean isToolBarVisible() {//如果需要自定义标题栏，请在xml文件中加入标题栏布局，不需要则隐藏toolbar
        return false;
    }


    /**
     * 连接融云服务器
     */
    private void connect(String token) {

        // Connects only in the process whose name equals the package name, so any other process of
        // the app skips the connection.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, MyApplication.getsInstance().getConnectCallback());
        }

    }

}
