/*
 * Shows one approved club card application, passed in the "data" extra, and lets the user buy it.
 * afterSetContentView reads the extra and fills in the doctor's picture, name, detail, card type
 * and price. It then wires the button to a payment request that carries the card id. Any response
 * that passes checkResponse shows its description, returns RESULT_OK and closes the screen, which
 * makes UserVisitsActivity reload its list.
 */
package com.caltania.www.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bumptech.glide.Glide;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.MyApplyClubCardListInfo;
import com.caltania.www.util.GlideCircleTransform;

public class UserCardPayActivity extends BasicActivity {

    PersonalLogic personalLogic;
    @ViewInject(R.id.head_img)
    private ImageView head_img;
    @ViewInject(R.id.doctor_name)
    private TextView doctor_name;
    @ViewInject(R.id.card_type)
    private TextView card_type;
    @ViewInject(R.id.doctor_type)
    private TextView doctor_type;
    @ViewInject(R.id.card_price)
    private TextView card_price;
    @ViewInject(R.id.recharge_btn)
    private Button rechargeBtn;

    /**
     * Replaced by the extra in afterSetContentView; setData and the button both read that
     * replacement.
     */
    MyApplyClubCardListInfo info = new MyApplyClubCardListInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_card_pay);
    }


    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "会员卡购买", true);
        personalLogic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        // Must run before setData, which reads every displayed field from info.
        info = (MyApplyClubCardListInfo) getIntent().getSerializableExtra("data");
        setData();
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购买会员卡
                personalLogic.payDoctorClubCard(info.getCardId());
            }
        });
    }

    private void setData() {
        // 头像
        Glide.with(this).load(info.getdPicUrl())
                .transform(new GlideCircleTransform(this))
                .error(R.mipmap.defaulimg_normal)
                .into(head_img);
        // 医生姓名
        if (TextUtils.isEmpty(info.getdName())) {
            doctor_name.setText("");
        } else {
            doctor_name.setText(info.getdName());
        }
        //卡类型
        if (info.getCardType().equals("0")) {
            card_type.setText("包月卡:");
        } else if (info.getCardType().equals("1")) {
            card_type.setText("包季度:");
        } else if (info.getCardType().equals("2")) {
            card_type.setText("包半年:");
        } else if (info.getCardType().equals("3")) {
            card_type.setText("包年:");
        }
        //医生详情
        doctor_type.setText(info.getdDetail());
        //价格
        card_price.setText(info.getCardPrice());
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // This screen sends only the payment request, so the reply is not checked by msg.what.
        if (checkResponse(msg)) {
            InfoResult result = (InfoResult) msg.obj;
            showToast(result.getDesc());
            // RESULT_OK lets the caller's onActivityResult refresh its list; a failed response
            // leaves this screen open.
            setResult(RESULT_OK);
            finish();
        }
    }
}
