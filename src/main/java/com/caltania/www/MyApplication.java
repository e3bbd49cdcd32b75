package com.caltania.www;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.baseline.util.KVDBHelper;
import com.android.baseline.util.crash.GlobalExceptionHandler;
import com.caltania.www.logic.user.model.UserInfo;
import com.caltania.www.util.IMUtil;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.litepal.LitePal;

/**
 * The app: holds the logged-in user (in memory, set by login, register and profile replies), logs
 * uncaught exceptions, and starts the local store, IM (with the chat's extension module) and push.
 */
public class MyApplication extends Application {
    private static MyApplication sInstance;
    private UserInfo userInfo;

    /** The running application, set in onCreate (an instance made with new is not it). */
    public static MyApplication getsInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        KVDBHelper.init(this);
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());
        LitePal.initialize(this);
        RongIM.init(this);
        IMUtil.init(this);
        IMUtil.mRongCloudInstance.setMyExtensionModule();
        JPushInterface.init(this);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The name of the process this runs in, or null if it is not listed. */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /** The result of RongIM.connect; it is only logged. */
    public RongIMClient.ConnectCallback getConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.w("Rong", "connect: token incorrect");
            }

            @Override
            public void onSuccess(String userId) {
                Log.d("Rong", "connect: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.w("Rong", "connect: " + errorCode);
            }
        };
    }
}
