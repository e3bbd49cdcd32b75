/*
 * Shows five charge levels (once, month, quarter, half year, year) and lets them be edited and
 * saved. afterSetContentView requests the current prices; the getcharge reply stores priceInfo and
 * calls setEditEnable(false), which fills the fields and shows the read-only layout. The title's
 * right button switches to edit mode. Each arrow opens PriceReferenceActivity and writes the
 * picked price back into its field, and the save button checks that at least one field is filled
 * before sending all five to setCharge. A successful save requests the prices again, which returns
 * the screen to read-only mode.
 */
package com.caltania.www.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.circle.model.DoctorPriceInfo;
import com.caltania.www.logic.personal.logic.PersonalLogic;

/**
 * 类说明：收费标准
 */
public class SetPriceActivity extends BasicActivity implements View.OnClickListener {

    @ViewInject(R.id.price_edit_1)
    private EditText priceEdit1;
    @ViewInject(R.id.price_edit_2)
    private EditText priceEdit2;
    @ViewInject(R.id.price_edit_3)
    private EditText priceEdit3;
    @ViewInject(R.id.price_edit_4)
    private EditText priceEdit4;
    @ViewInject(R.id.price_edit_5)
    private EditText priceEdit5;
    @ViewInject(R.id.price_edit_y_1)
    private TextView priceTxt1;
    @ViewInject(R.id.price_edit_y_2)
    private TextView priceTxt2;
    @ViewInject(R.id.price_edit_y_3)
    private TextView priceTxt3;
    @ViewInject(R.id.price_edit_y_4)
    private TextView priceTxt4;
    @ViewInject(R.id.price_edit_y_5)
    private TextView priceTxt5;
    @ViewInject(R.id.save_btn)
    private Button saveBtn;
    @ViewInject(R.id.price_edit_arrow_1)
    private ImageView arrowImg1;
    @ViewInject(R.id.price_edit_arrow_2)
    private ImageView arrowImg2;
    @ViewInject(R.id.price_edit_arrow_3)
    private ImageView arrowImg3;
    @ViewInject(R.id.price_edit_arrow_4)
    private ImageView arrowImg4;
    @ViewInject(R.id.price_edit_arrow_5)
    private ImageView arrowImg5;

    private PersonalLogic personalLogic;
    /**
     * Last prices loaded from the server; null until the first getcharge reply, in which case
     * setEditEnable changes only enabled state and visibility and leaves the field texts as they
     * are.
     */
    private DoctorPriceInfo priceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_activity);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "收费标准", true);
        // The right button reads 编辑 in read-only mode and 重置 in edit mode; its listener calls
        // setEditEnable(true) in both states.
        rightBtn.setText("编辑");
        personalLogic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        showProgress(getString(R.string.loading_text));
        personalLogic.getCharge();
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Pressing it again while editing also calls setEditEnable(true), which
                    // refills the fields from priceInfo and so drops any unsaved changes.
                    setEditEnable(true);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (judge()) {
                    String oncePrice = priceEdit1.getText().toString();
                    // A value that is not a number, such as ".", is sent like the other fields and
                    // the reply's message shows.
                    try {
                        // Only the first field affects the free inquiry flag. For example, "12.5"
                        // parses above zero and sets it, "0" leaves it unchanged, and an empty
                        // field skips parsing. The flag is changed and stored before the server
                        // replies.
                        if (!TextUtils.isEmpty(oncePrice) && Double.parseDouble(oncePrice) > 0) {
                            MyApplication.getsInstance().getUserInfo().setFreeInquiry(true);
                            MyApplication.getsInstance().setUserInfo(MyApplication.getsInstance().getUserInfo());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    showProgress(getString(R.string.loading_text));
                    // All five fields are sent as text, with empty ones as empty strings; the
                    // reply arrives under R.id.setcharge.
                    personalLogic.setCharge(priceEdit1.getText().toString(), priceEdit2.getText().toString(), priceEdit3.getText().toString(),
                            priceEdit4.getText().toString(), priceEdit5.getText().toString());
                }
            }
        });
    }

    /**
     * Passes when any one of the five fields has text, even a lone space, since isEmpty only
     * checks length; only when all five are empty does it show the toast and return false.
     */
    private boolean judge() {
        boolean hasPrice = true;
        if (TextUtils.isEmpty(priceEdit1.getText().toString()) && TextUtils.isEmpty(priceEdit2.getText().toString()) && TextUtils.isEmpty(priceEdit3.getText().toString()) && TextUtils.isEmpty(priceEdit4.getText().toString()) && TextUtils.isEmpty(priceEdit5.getText().toString())) {
            hasPrice = false;
            showToast("至少要维护一项收费标准！");
        }
        return hasPrice;
    }

    /**
     * Switches between edit mode (fields enabled, arrows and save button shown, labels hidden) and
     * read-only mode (the reverse), and in both modes rewrites the fields from priceInfo once it
     * is loaded.
     */
    private void setEditEnable(boolean isEnable) {
        try {
            priceEdit1.setEnabled(isEnable);
            priceEdit2.setEnabled(isEnable);
            priceEdit3.setEnabled(isEnable);
            priceEdit4.setEnabled(isEnable);
            priceEdit5.setEnabled(isEnable);
            priceTxt1.setVisibility(isEnable ? View.GONE : View.VISIBLE);
            priceTxt2.setVisibility(isEnable ? View.GONE : View.VISIBLE);
            priceTxt3.setVisibility(isEnable ? View.GONE : View.VISIBLE);
            priceTxt4.setVisibility(isEnable ? View.GONE : View.VISIBLE);
            priceTxt5.setVisibility(isEnable ? View.GONE : View.VISIBLE);
            arrowImg1.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            arrowImg2.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            arrowImg3.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            arrowImg4.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            arrowImg5.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            saveBtn.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            if (priceInfo != null) {
                // A stored price of exactly "0" or "0.00" is shown as an empty field, so unset
                // levels look blank; other spellings such as "0.0" are shown as they are.
                priceEdit1.setText(("0".equals(priceInfo.getOnce()) || "0.00".equals(priceInfo.getOnce())) ? "" : priceInfo.getOnce());
                priceEdit2.setText(("0".equals(priceInfo.getMonth()) || "0.00".equals(priceInfo.getMonth())) ? "" : priceInfo.getMonth());
                priceEdit3.setText(("0".equals(priceInfo.getQuarter()) || "0.00".equals(priceInfo.getQuarter())) ? "" : priceInfo.getQuarter());
                priceEdit4.setText(("0".equals(priceInfo.getHalfYear()) || "0.00".equals(priceInfo.getHalfYear())) ? "" : priceInfo.getHalfYear());
                priceEdit5.setText(("0".equals(priceInfo.getYear()) || "0.00".equals(priceInfo.getYear())) ? "" : priceInfo.getYear());
            }
            rightBtn.setText(isEnable ? "重置" : "编辑");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getcharge:
                if (checkResponse(msg)) {
                    InfoResult<DoctorPriceInfo> mInfoResult = (InfoResult<DoctorPriceInfo>) msg.obj;
                    priceInfo = mInfoResult.getData();
                    setEditEnable(false);
                }
                break;
            case R.id.setcharge:
                // When noReply reports true, no toast is shown and the case ends here.
                if (noReply(msg)) {
                    break;
                }
                InfoResult<?> mInfoResult = (InfoResult<?>) msg.obj;
                // The server's description is shown on success and on failure alike; only success
                // reloads the prices, and that reply puts the screen back into read-only mode.
                if (checkResponse(msg)) {
                    showToast(mInfoResult.getDesc());
                    personalLogic.getCharge();
                } else {
                    showToast(mInfoResult.getDesc());
                }
                break;
        }
    }

    @Override
    @OnClick({R.id.price_edit_arrow_1, R.id.price_edit_arrow_2, R.id.price_edit_arrow_3, R.id.price_edit_arrow_4, R.id.price_edit_arrow_5})
    public void onClick(View view) {
        // Each arrow passes its level as type 0 to 4 and uses its own request code, so
        // onActivityResult can tell which field the returned price belongs to.
        Intent intent = new Intent(this, PriceReferenceActivity.class);
        switch (view.getId()) {
            case R.id.price_edit_arrow_1:
                intent.putExtra("type", 0);
                startActivityForResult(intent, 10080);
                break;
            case R.id.price_edit_arrow_2:
                intent.putExtra("type", 1);
                startActivityForResult(intent, 10081);
                break;
            case R.id.price_edit_arrow_3:
                intent.putExtra("type", 2);
                startActivityForResult(intent, 10082);
                break;
            case R.id.price_edit_arrow_4:
                intent.putExtra("type", 3);
                startActivityForResult(intent, 10083);
                break;
            case R.id.price_edit_arrow_5:
                intent.putExtra("type", 4);
                startActivityForResult(intent, 10084);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are applied. The "price" extra replaces the text of the field
        // that matches the request code; for example, 10082 fills the third field. The price is
        // not sent until the user presses save.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10080:
                    priceEdit1.setText(data.getStringExtra("price"));
                    break;
                case 10081:
                    priceEdit2.setText(data.getStringExtra("price"));
                    break;
                case 10082:
                    priceEdit3.setText(data.getStringExtra("price"));
                    break;
                case 10083:
                    priceEdit4.setText(data.getStringExtra("price"));
                    break;
                case 10084:
                    priceEdit5.setText(data.getStringExtra("price"));
                    break;
            }
        }
    }
}
