/*
 * Hosts the main tabs: five fragments switched by FragmentTabAdapter through a RadioGroup. Any tab
 * other than the first requires login. Otherwise a login prompt appears and the previous tab is
 * checked again. The middle tab (index 2) is swapped between a doctor and a patient fragment by
 * updateRoleView according to the user's role, and is refreshed after a successful login. Incoming
 * IM messages change the message tab icon and are rebroadcast, and a version response may open an
 * update dialog.
 */
package com.caltania.www.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.util.APKUtil;
import com.android.baseline.util.IntentUtil;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.logic.user.model.UserInfo;
import com.caltania.www.logic.user.model.Version;
import com.caltania.www.ui.base.BasicHomeActivity;
import com.caltania.www.ui.home.adapter.FragmentTabAdapter;
import com.caltania.www.ui.home.fragment.DoctorFragment;
import com.caltania.www.ui.home.fragment.HomeFragment;
import com.caltania.www.ui.home.fragment.MeFragment;
import com.caltania.www.ui.home.fragment.MessageFragment;
import com.caltania.www.ui.home.fragment.PatientFragment;
import com.caltania.www.ui.home.fragment.ResourceFragment;
import com.caltania.www.ui.user.LoginActivity;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.util.AlertDialogUtils;
import com.caltania.www.util.AppUtil;
import com.caltania.www.util.MyUtil;
import com.caltania.www.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示主页面的Activity
 * 里面包含底部的按钮以及相关的fragment
 */
public class MainActivity extends BasicHomeActivity implements RongIMClient.OnReceiveMessageListener {

    /**
     * Set in initView and cleared when this activity is destroyed; updateMessageButton reads
     * resources through it.
     */
    public static MainActivity mainInstance;

    @ViewInject(R.id.home_radio_group)
    private RadioGroup homeRadioGroup;
    @ViewInject(R.id.rb_home_message)
    private RadioButton rbHomeMessage;
    @ViewInject(R.id.rb_home_middle)
    private RadioButton rbHomeMiddle;
    @ViewInject(R.id.iv_message_notice)
    private ImageView ivMessageNotice;

    @ViewInject(R.id.ll_notice_red)
    private LinearLayout llNoticeRed;

    private FragmentTabAdapter adapter;
    /**
     * The order matches the radio buttons: 0 home, 1 resource, 2 role tab, 3 message, 4 me.
     * updateRoleView replaces index 2.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private UserLogic userLogic;

    private static String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab);
        initView();
        // Must follow initView, since updateRoleView sets index 2 of fragments. On an empty list
        // that set would throw and be swallowed by its catch.
        updateRoleView();
        // 设置接收消息的监听器
        RongIM.setOnReceiveMessageListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is reset to -1 so the same intent does not switch tabs again on a later
        // resume. Type 1 opens the message tab (index 3) and asks it to refresh. Type 2 opens tab
        // 1.
        int type = getIntent().getIntExtra("type", -1);
        getIntent().putExtra("type", -1);
        if (type == 1) {
            MessageFragment.toRefresh = true;
            setTabStatus(3);
        } else if (type == 2) {
            setTabStatus(1);
        }
    }

    public void initView() {
        mainInstance = this;
        userLogic = (UserLogic) registLogic(new UserLogic(this, this));
        HomeFragment homeFragment = new HomeFragment();     //首页碎片
        ResourceFragment resourceFragment = new ResourceFragment();
        MessageFragment messageFragment = new MessageFragment();  //消息碎片
        MeFragment meFragment = new MeFragment();   //个人中心碎片
        // Clearing first keeps the list at five entries if initView runs again.
        fragments.clear();
        fragments.add(homeFragment);
        fragments.add(resourceFragment);
        fragments.add(new DoctorFragment());
        fragments.add(messageFragment);
        fragments.add(meFragment);
        adapter = new FragmentTabAdapter(this, fragments, R.id.home_content, homeRadioGroup);
        adapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // Example: on tab 0 while logged out, tapping tab 3 shows the prompt and re-checks
                // child 0. lastIndex changes only when the move is allowed.
                if (index != 0) {
                    if (!MyUtil.onlyCheckUserIsLogin()) {
                        AlertDialogUtils.show(MainActivity.this, "提示", "需登录系统才能继续操作！是否立即登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                intent.putExtra("fromType", 1);
                                // Request code 10086 links this login to onActivityResult, which
                                // rebuilds the role tab on RESULT_OK.
                                MainActivity.this.startActivityForResult(intent, 10086);
                            }
                        });
                        homeRadioGroup.check(homeRadioGroup.getChildAt(lastIndex).getId());
                    } else {
                        lastIndex = index;
                    }
                } else {
                    lastIndex = index;
                }
            }
        });
    }

    /**
     * Index of the last tab the user was allowed onto. The login check falls back to it.
     */
    private int lastIndex = 0;

    @Override
    protected boolean isToolBarVisible() {
        return false;
    }

    public void setTabStatus(int index) {
        // index is a child position in the radio group, using the same numbering as fragments.
        homeRadioGroup.check(homeRadioGroup.getChildAt(index).getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    updateRoleView();
                    break;
            }
        }
    }

    /**
     * 更新角色显示
     */
    public void updateRoleView() {
        // Role 1 gets the doctor icon, text and fragment. Any other role gets the patient ones.
        // With no user info, the doctor ones are used. Any exception is printed and the tab is
        // left as it was.
        try {
            Drawable top = null;
            if (MyApplication.getsInstance().getUserInfo() != null) {
                if (MyApplication.getsInstance().getUserInfo().getRole() == 1) {
                    top = getResources().getDrawable(R.drawable.selector_tab_middle_doctor);
                    rbHomeMiddle.setText(getResources().getString(R.string.home_doctor));
                    fragments.set(2, new DoctorFragment());
                } else {
                    top = getResources().getDrawable(R.drawable.selector_tab_middle_patient);
                    rbHomeMiddle.setText(getResources().getString(R.string.home_patient));
                    fragments.set(2, new PatientFragment());
                }
                UserInfo userInfo = MyApplication.getsInstance().getUserInfo();
                // With a non-empty uid, the user's id, name and photo are stored as a MemberInfo
                // record matched on memberId.
                if (!StringUtils.isEmpty(userInfo.getUid())) {
                    MemberInfo memberInfo = new MemberInfo();
                    memberInfo.setMemberId(userInfo.getUid());
                    memberInfo.setName(userInfo.getUserName());
                    memberInfo.setPhoto(userInfo.getHandAddressPic());
                    memberInfo.saveOrUpdate("memberId=?", memberInfo.getMemberId());
                }
            } else {
                top = getResources().getDrawable(R.drawable.selector_tab_middle_doctor);
                rbHomeMiddle.setText(getResources().getString(R.string.home_doctor));
                fragments.set(2, new DoctorFragment());
            }
            if (top != null)
                rbHomeMiddle.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * flag 1 shows the highlighted message icon and broadcasts a refresh action. Any other value
     * restores the normal icon. The icon change is posted with runOnUiThread so the view is
     * touched on the UI thread whatever thread calls this.
     */
    public synchronized void updateMessageButton(final int flag) {
        try {
            Drawable top = null;
            if (flag == 1) {
                top = mainInstance.getResources().getDrawable(R.drawable.selector_tab_message_on);
                Intent intent = new Intent();
                intent.setAction("com.caltania.www.refreshmessageview");
                sendBroadcast(intent);
            } else {
                top = mainInstance.getResources().getDrawable(R.drawable.selector_tab_message);
            }
            if (top != null) {
                final Drawable finalTop = top;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rbHomeMessage.setCompoundDrawablesWithIntrinsicBounds(null, finalTop, null, null);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so destroying an older instance does not wipe the
        // reference held by a newer one.
        if (mainInstance == this) mainInstance = null;
        // 移除接收消息的监听器
        RongIM.setOnReceiveMessageListener(null);
    }

    @Override
    public boolean onReceived(Message message, int left) {
        Log.e(TAG, "接收到IM消息" + message.toString());
        // Information notification messages do not highlight the message tab or mark it for
        // refresh. Every message, including those, is broadcast with the message in a Bundle under
        // "message", stored in the "data" extra.
        if (!(message.getContent() instanceof InformationNotificationMessage)) {
            updateMessageButton(1);
            MessageFragment.toRefresh = true;
        }
        Intent intent = new Intent();
        intent.setAction("com.caltania.www.immessage.receive");
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        intent.putExtra("data", bundle);
        sendBroadcast(intent);
        return false;
    }

    @Override
    public void onResponse(android.os.Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.version: {
                // The update dialog opens only when the installed version name is known and
                // AppUtil.CompareVersion returns true for the server version against it.
                if (checkResponse(msg)) {
                    InfoResult<Version> result = (InfoResult<Version>) msg.obj;
                    final Version version = result.getData();
                    String verName = APKUtil.getVerName(getApplicationContext());
                    if (verName != null) {
                        if (AppUtil.CompareVersion(version.getVersion(), verName)) {
                            update(version);
                        }
                    }
                }
                break;
            }
        }
    }

    private void update(final Version version) {
        new CommonDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.yes_btn:
                        // The view intent for the download URL is aimed at a fixed browser
                        // activity class and started through IntentUtil.startWithFallback. Only
                        // the yes button acts.
                        Intent it = new Intent("android.intent.action.VIEW",
                                Uri.parse(version.getUrl()));
                        it.setClassName("com.android.browser",
                                "com.android.browser.BrowserActivity");
                        IntentUtil.startWithFallback(MainActivity.this, it);
                        break;
                }
            }
        }, "有新版本 V" + version.getVersion() + "，是否马上更新",
                "去更新", version.isForce()).showDialog();
    }
}
