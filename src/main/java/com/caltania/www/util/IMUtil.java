/*
 * Connects the app to the RongIM chat SDK through a shared instance that init creates. The
 * constructor registers the object as the SDK's user info provider and connection status listener.
 * It then swaps the SDK's default extension module for RemoveFilePluginModule. User info is read
 * from MemberInfo rows stored with LitePal. When the SDK reports that another client kicked the
 * account offline, push and IM are stopped, saved login state is cleared and the login screen
 * opens in a fresh task.
 */
package com.caltania.www.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.baseline.util.APKUtil;
import com.android.baseline.util.KVDBHelper;
import com.caltania.www.MyApplication;
import com.caltania.www.im.ui.extend.MyExtensionModule;
import com.caltania.www.im.ui.extend.RemoveFilePluginModule;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.ui.user.LoginActivity;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.litepal.LitePal;

public class IMUtil implements RongIM.UserInfoProvider, RongIMClient.ConnectionStatusListener {
    private String TAG = "IMUtil";
    private Context mContext;
    /**
     * Assigned by init and public static, so any caller can read it.
     */
    public static IMUtil mRongCloudInstance;

    /**
     * Construction changes the SDK's global state: both the listener registration and the module
     * swap run here.
     */
    public IMUtil(Context context) {
        mContext = context;
        initListener();
        removeFileExtensionModule();
    }

    /**
     * The instance is created on the first call; later calls leave it unchanged and ignore their
     * context.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (IMUtil.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new IMUtil(context);
                }
            }
        }

    }

    /**
     * 从本地数据库获取IM用户信息
     *
     * @param memberId
     * @return
     */
    @Override
    public UserInfo getUserInfo(String memberId) {
        // No match returns null.
        List<MemberInfo> list = LitePal.where("memberId = ?", memberId).find(MemberInfo.class);
        // When several rows share a memberId, only the first matching row is used.
        if (null != list && list.size() > 0) {
            Log.e(TAG, "im获取本地数据库用户信息，id：" + memberId + "  ,名字：" + list.get(0).getName() + "  ,头像：" + list.get(0).getPhoto());
            return new UserInfo(memberId, list.get(0).getName(), Uri.parse(list.get(0).getPhoto()));
        } else return null;
    }

    private void initListener() {
        RongIM.setConnectionStatusListener(this);
        // The second argument asks the SDK to cache the UserInfo returned by getUserInfo.
        RongIM.setUserInfoProvider(this, true);
    }

    /**
     * 监听连接状态
     *
     * @param connectionStatus
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        Log.e(TAG, "掉线了" + connectionStatus);
        // Only the kicked-by-another-client status ends the session; every other status is only
        // logged.
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            quit(true);
        }
    }

    private void quit(boolean isKicked) {
        // Push and the IM login are stopped first, then the cache and saved credentials are
        // cleared, then the in-memory user is dropped before the login screen opens.
        JPushInterface.stopPush(MyApplication.getContext());
        RongIM.getInstance().logout();
        APKUtil.cleanInternalCache(MyApplication.getContext());
        KVDBHelper kvdbHelper = new KVDBHelper();
        kvdbHelper.putBoolean("isLogin", false);
        kvdbHelper.putBoolean("autoLogin", true);
        kvdbHelper.putBoolean("rememberPassword", true);
        // The stored username and password are cleared, while rememberPassword and autoLogin are
        // set to true.
        kvdbHelper.putString("userName", null);
        kvdbHelper.putString("passWord", null);
        MyApplication.getsInstance().setUserInfo(null);

        Intent loginActivityIntent = new Intent();
        loginActivityIntent.setClass(mContext, LoginActivity.class);
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK removes the
        // existing activities so Back cannot return to logged-out screens.
        loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (isKicked)
            loginActivityIntent.putExtra("kickedByOtherClient", true);
        mContext.startActivity(loginActivityIntent);
    }


    /**
     * 移除融云IM聊天+号内文件类型的扩展栏
     */
    public void removeFileExtensionModule() {
        // Looks for the first registered DefaultExtensionModule and replaces it with
        // RemoveFilePluginModule; if none is found, nothing changes.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new RemoveFilePluginModule());
            }
        }
    }

    /**
     * Performs the same swap as removeFileExtensionModule but registers MyExtensionModule; it
     * registers nothing unless a DefaultExtensionModule instance is still registered.
     */
    public void setMyExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }
}
