/*
 * Shows the signed-in user's profile header (avatar, name, phone and sex icon) and sends taps on
 * profile rows to the matching screens. afterSetContentView reads the UserInfo from MyApplication
 * and calls initView, which fills every header view. initView runs again when a profile screen
 * started with request code 100 returns RESULT_OK, so edits show without rebuilding the fragment.
 * Wherever role is tested (default avatar, divider visibility, card centre target), roles 0 and 1
 * take one branch and every other role takes the other.
 */
package com.caltania.www.ui.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.bumptech.glide.Glide;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.api.even.IconUpdateEvent;
import com.caltania.www.logic.user.model.UserInfo;
import com.caltania.www.ui.personal.CardHistoryActivity;
import com.caltania.www.ui.personal.CreditActivity;
import com.caltania.www.ui.personal.DataActivity;
import com.caltania.www.ui.personal.DepositActivity;
import com.caltania.www.ui.personal.DoctorCardHistoryActivity;
import com.caltania.www.ui.personal.MyPurseActivity;
import com.caltania.www.ui.personal.SettingActivity;
import com.caltania.www.ui.personal.SuggestionBoxActivity;
import com.caltania.www.ui.user.PersonalDetailsActivity;
import com.caltania.www.ui.view.dialog.DialogUtil;
import com.caltania.www.util.GlideRoundTransform;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的
 */
public class MeFragment extends BasicFragment implements View.OnClickListener{

    @ViewInject(R.id.head_pic)
    private ImageView handView;//头像
    @ViewInject(R.id.personal_name)
    private TextView userTxt;//姓名
    @ViewInject(R.id.tel_txt)
    private TextView telTxt;//手机号
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;//右上角
    @ViewInject(R.id.doctor_view)
    private View doctorView;//分割线和提问后得到积分
    @ViewInject(R.id.sex_img)
    private ImageView sexImg;
    /**
     * Cached from MyApplication and reloaded by initView, so onClick reads whatever was current at
     * the last refresh.
     */
    private UserInfo userInfo;//用户信息
    /**
     * Always 2 here; it is passed as the "fromType" extra when the personal-info row opens
     * PersonalDetailsActivity.
     */
    private int fromType;
    /**
     * Always 0; it is sent as the "tag" extra alongside fromType.
     */
    private int tag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_me,this);
    }

    @Override
    protected void afterSetContentView(View view) {
        super.afterSetContentView(view);
        // Loaded before initView, which reads it again; onClick depends on this field being set.
        userInfo = MyApplication.getsInstance().getUserInfo();
        fromType = 2;
        tag = 0;
        initView();
    }

    /**
     * 加载头像
     */
    private void initHeadImg() {
        // Fallback avatar used when no picture address is stored: roles 0 and 1 get the normal
        // default image, and any other role (for example 2) gets the doctor default.
        if(userInfo.getRole()==1||userInfo.getRole()==0){
            handView.setImageResource(R.mipmap.defaulimg_normal);
        }else{
            handView.setImageResource(R.mipmap.defaulimg_doctor);
        }
    }

    /**
     * 加载数据
     */
    private void initView() {
        // The top-right icon is not in the @OnClick id list, so its listener is attached here;
        // without this line the iv_right case in onClick would never fire.
        ivRight.setVisibility(View.VISIBLE);//客服图标
        ivRight.setImageResource(R.mipmap.dc_icon_home_message);
        ivRight.setOnClickListener(this);
        //加载头像
        userInfo = MyApplication.getsInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfo.getHandAddressPic())){
            initHeadImg();
        }else{
            // Loads the remote avatar with rounded corners (radius argument 5); if the load fails
            // it falls back to the normal default image whatever the role.
            Glide.with(getActivity()).load(userInfo.getHandAddressPic()).transform( new GlideRoundTransform(getActivity(), 5)).error(R.mipmap.defaulimg_normal).into(handView);
            // Posts the picture address on the default EventBus each time a picture is present, so
            // subscribers elsewhere can refresh their own avatar.
            EventBus.getDefault().post(new IconUpdateEvent(userInfo.getHandAddressPic()));
        }
        //设置姓名
        userTxt.setText(userInfo.getUserName());
        //设置电话号码
        telTxt.setText(userInfo.getTel());
        //设置性别
        String sex=MyApplication.getsInstance().getUserInfo().getSex();
        // "0" or an empty string shows the male icon; any other value, such as "1", shows the
        // female icon.
        if(sex.equals("0")||"".equals(sex)){
            sexImg.setBackgroundResource(R.mipmap.personal_male);
        }else{
            sexImg.setBackgroundResource(R.mipmap.personal_female);
        }
        //设置分割线和提问后积分数
        if(userInfo.getRole()==1||userInfo.getRole()==0){
            doctorView.setVisibility(View.GONE);
        }else{
            doctorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each listed id, plus iv_right (wired in initView), is dispatched by id below; unmatched ids
     * do nothing.
     */
    @OnClick({R.id.head_pic,R.id.personal_message,R.id.my_wallet,R.id.my_purchase_view,R.id.my_data_view,R.id.setting_layout,R.id.credit_layout,R.id.card_center,R.id.suggestion_box})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_pic:
                //头像
                Intent intentPic = new Intent(getActivity(), PersonalDetailsActivity.class);
                // The avatar path sends role and a literal fromType of 2 but no tag extra, unlike
                // the personal_message row.
                intentPic.putExtra("role", userInfo.getRole());
                intentPic.putExtra("fromType", 2);
                // Request code 100 is what onActivityResult checks before refreshing the header.
                startActivityForResult(intentPic, 100);
                break;
            case R.id.iv_right:
                //客服图标
                DialogUtil.showServiceDialog(getActivity());
                break;
            case R.id.personal_message:
                //主界面的第一栏：点击查看个人信息或者编辑资料信息
                Intent intent = new Intent(getActivity(), PersonalDetailsActivity.class);
                intent.putExtra("fromType", fromType);
                intent.putExtra("tag", tag);
                intent.putExtra("role", userInfo.getRole());
                startActivityForResult(intent, 100);
                break;
            case R.id.my_wallet:
                //我的钱包
                Intent wallet = new Intent(getActivity(), MyPurseActivity.class);
                startActivity(wallet);
                break;
            case R.id.my_purchase_view:
                //我的订单
                Intent deposit = new Intent(getActivity(), DepositActivity.class);
                startActivity(deposit);
                break;
            case R.id.my_data_view:
                //我的资料
                Intent my_data = new Intent(getActivity(), DataActivity.class);
                startActivity(my_data);
                break;
            case R.id.setting_layout:
                //设置
                Intent setting = new Intent(getActivity(), SettingActivity.class);
                startActivity(setting);
                break;
            case R.id.credit_layout:
                //我的积分
                Intent credit = new Intent(getActivity(), CreditActivity.class);
                startActivity(credit);
                break;
            case R.id.card_center:
                //提问卡中心
                if(userInfo.getRole()==1||userInfo.getRole()==0) {
                    Intent cardCenter = new Intent(getActivity(), CardHistoryActivity.class);
                    startActivity(cardCenter);
                }else{
                    Intent doctorCardCenter = new Intent(getActivity(), DoctorCardHistoryActivity.class);
                    startActivity(doctorCardCenter);
                }
                break;
            case R.id.suggestion_box:
                //意见箱
                Intent suggestion = new Intent(getActivity(), SuggestionBoxActivity.class);
                startActivity(suggestion);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from a request-code-100 launch triggers a refresh; cancelled or
        // other results leave the header as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            initView();//修改成功
        }
    }
}
