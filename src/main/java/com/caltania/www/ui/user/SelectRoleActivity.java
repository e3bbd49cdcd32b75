/*
 * Lets a new user choose between two roles during registration, then opens the personal-details
 * screen with that choice. Tapping either role tile restyles both labels to mark the selected one
 * and stores 1 or 2 in role. The confirm button marks the user as logged in and forwards role. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, closes this screen
 * when an "OTHER_LOGOIN" broadcast arrives.
 */
package com.caltania.www.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.util.KVDBHelper;
import com.caltania.www.R;

/**
 * 注册 选择角色界面
 *
 */
public class SelectRoleActivity extends BasicActivity {
    @ViewInject(R.id.doctor_user)
    private View doctorView;
    @ViewInject(R.id.p_t_user)
    private View ptUserView;

    @ViewInject(R.id.doctor_text)
    private TextView doctorTxt;
    @ViewInject(R.id.p_t_text)
    private TextView ptTxt;

    private KVDBHelper kvdbHelper;
    /**
     * Starts at 1, matching the p_t_user tile, so confirming without tapping either tile sends
     * role 1.
     */
    private int role = 1;
    private String qqId = "";
    private String wxId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OTHER_LOGOIN");
        // Paired with unregisterReceiver in onDestroy, so the receiver stays live for the whole
        // life of the activity.
        registerReceiver(myReceiver, intentFilter);
        setContentView(R.layout.activity_select_role);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "选择角色", true);
        rightBtn.setText("确定");

        kvdbHelper = new KVDBHelper();

        qqId = getIntent().getStringExtra("qqId");
        wxId = getIntent().getStringExtra("wxId");

        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished here; it stays open behind the details screen until
                // the OTHER_LOGOIN broadcast closes it.
                kvdbHelper.putBoolean("isLogin", true);
                Intent intent = new Intent(SelectRoleActivity.this,
                        PersonalDetailsActivity.class);
                intent.putExtra("fromType", 1);
                intent.putExtra("tag", 1);
                intent.putExtra("role", role);
                startActivity(intent);
            }
        });

        ptUserView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ptTxt.setBackgroundResource(R.mipmap.reg_role_select);
                ptTxt.setTextColor(getResources().getColor(R.color.text_blue));
                doctorTxt.setBackgroundResource(R.mipmap.reg_role_unselect);
                doctorTxt.setTextColor(getResources().getColor(R.color.black));
                // Role 1 goes with the p_t tile and role 2 with the doctor tile below; the value
                // is read only when confirming.
                role = 1;
            }
        });

        doctorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doctorTxt.setBackgroundResource(R.mipmap.reg_role_select);
                ptTxt.setBackgroundResource(R.mipmap.reg_role_unselect);
                ptTxt.setTextColor(getResources().getColor(R.color.black));
                doctorTxt.setTextColor(getResources().getColor(R.color.text_blue));
                role = 2;
            }
        });
    }

    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter closes this screen; the intent's contents are not
            // inspected.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }
}
