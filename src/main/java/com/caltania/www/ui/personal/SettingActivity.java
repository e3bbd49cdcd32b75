/*
 * Settings screen that shows the installed version and cache size. Taps open the password, sound
 * and help screens, check for an update, clear the cache or log out. afterSetContentView fills the
 * two texts and registers UserLogic, and onClick picks an action by the tapped view's id. The
 * update check goes out through userLogic.getVersion and returns in onResponse, which compares
 * versions and, when the server's is newer, opens the dialog built in update. Logout, once
 * confirmed, stops RongIM and JPush, clears stored login data and restarts MainActivity in a fresh
 * task.
 */
package com.caltania.www.ui.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.android.baseline.util.APKUtil;
import com.android.baseline.util.KVDBHelper;
import com.android.baseline.util.IntentUtil;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.logic.user.model.Version;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.personal.settings.ChangePassWordActivity;
import com.caltania.www.ui.personal.settings.HelpActivity;
import com.caltania.www.ui.personal.settings.SoundSettingActivity;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.util.AlertDialogUtils;
import com.caltania.www.util.AppUtil;
import com.caltania.www.util.DataCleanManager;

import io.rong.imkit.RongIM;

/**
 * 设置页面
 */
public class SettingActivity extends BasicActivity implements View.OnClickListener{
    @ViewInject(R.id.tv_cachesize)
    private TextView tv_cachesize;//缓存大小
    /**
     * Key-value store that is read for isLogin and written with the login flags and saved
     * credentials that logout resets.
     */
    private KVDBHelper kvdbHelper;
    @ViewInject(R.id.setting_version)
    private TextView setting_version;
    private UserLogic userLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true,"设置",false);
        kvdbHelper=new KVDBHelper();
        userLogic= (UserLogic) registLogic(new UserLogic(this,this));
        // Shows the installed version name; onResponse compares the same value with the server's.
        setting_version.setText("当前版本"+APKUtil.getVerName(getApplicationContext()));
        // If reading the cache size throws, only the trace is printed and the text keeps its
        // layout value.
        try {
            tv_cachesize.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any tapped id without a case below falls to default and does nothing.
     */
    @OnClick({2131755658, 2131755662, 2131755659, 2131755661, 2131755664, 2131755665, 2131755666})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.purchasing_card:
                startActivity(new Intent(this, ChangePassWordActivity.class));
                break;
            case R.id.update_layout:
                // Starts the version request; its answer arrives in onResponse under R.id.version.
                userLogic.getVersion(1);
                break;
            case R.id.sound_setting_layout://声音设置
                startActivity(new Intent(this,SoundSettingActivity.class));
                break;
            case R.id.clear_cache_layout://清除缓存
                // Clearing runs only from the dialog's yes_btn; any other button id reaches no
                // case and does nothing.
                new CommonDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.yes_btn:
                                // The size shown is reread after clearing. If clearing or the
                                // reread throws, "0K" is shown instead, without the success toast.
                                try {
                                    DataCleanManager.clearAllCache(getApplicationContext());
                                    tv_cachesize.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
                                    showToast("清除成功");
                                } catch (Exception e) {
                                    tv_cachesize.setText("0K");
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }, "确定要清除缓存吗？", "确定").showDialog();
                break;
            case R.id.help_layout:
                startActivity(new Intent(this,HelpActivity.class));
                break;
            case R.id.sign_out_btn://退出登录
                // Confirmation is offered only when isLogin is true, with true assumed when the
                // key is absent; otherwise the tap does nothing.
                if (kvdbHelper.getBoolean("isLogin", true) == true) {
                // The first listener only closes the dialog; the second closes it and logs out.
                AlertDialogUtils.show(this, "提示", "是否需要退出？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Sessions end first. The internal cache is then cleared, stored
                                // flags and credentials are reset and the in-memory user is
                                // dropped, all before MainActivity starts.
                                RongIM.getInstance().logout();
                                JPushInterface.stopPush(SettingActivity.this);
                                APKUtil.cleanInternalCache(getApplicationContext());
                                kvdbHelper.putBoolean("isLogin", false);
                                // After logout, isLogin is false, autoLogin and rememberPassword
                                // are true, and the saved user name and password are null.
                                kvdbHelper.putBoolean("autoLogin",true);
                                kvdbHelper.putBoolean("rememberPassword",true);
                                kvdbHelper.putString("userName",null);
                                kvdbHelper.putString("passWord",null);
                                MyApplication.getsInstance().setUserInfo(null);
                                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                                // CLEAR_TASK with NEW_TASK removes every activity of the task, so
                                // Back cannot lead to screens from the logged-in session.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                break;
            default:
                break;
        }
    }
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what){
            case R.id.findbackpwd://密码找回回调
                hideProgress();
                if(checkResponse(msg)){
                    showToast("密码找回成功！");
                }
                break;
            case R.id.version://版本信息
                if(checkResponse(msg)){
                    InfoResult<Version> result = (InfoResult<Version>) msg.obj;
                    final Version version = result.getData();
                    String localVersion= APKUtil.getVerName(getApplicationContext());
                    // An update is offered only when the installed name is not null and
                    // AppUtil.CompareVersion returns true, with the server version passed first
                    // and the local one second. A null local name shows the up-to-date toast.
                    if(localVersion!=null&&AppUtil.CompareVersion(version.getVersion(),localVersion)){
                        update(version);
                    }else{
                        showToast("已经是最新版本！");
                    }
                }
                break;
            default:break;
        }
    }
    /**
     * Shows a dialog naming the server's version and passes its isForce flag to the dialog; only
     * yes_btn acts, opening the version's URL.
     */
    private void update(final Version version) {
        CommonDialog commonDialog=new CommonDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.yes_btn:
                        Intent it = new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(version.getUrl()));
                        // Sends the link to the stock browser component; where that component is
                        // absent, any browser opens it.
                        it.setClassName(
                                "com.android.browser",
                                "com.android.browser.BrowserActivity");
                        IntentUtil.startWithFallback(SettingActivity.this, it);
                        break;
                }
            }
        },"有新版本 V"+version.getVersion()+"，是否马上更新","去更新",version.isForce());
        commonDialog.showDialog();
    }

}
