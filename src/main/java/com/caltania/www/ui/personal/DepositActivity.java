/*
 * Runs the withdrawal screen: it shows the wallet balance and the Alipay binding state. From here
 * the user can request a withdrawal or bind an account. On start it requests the binding state and
 * the wallet, and every reply lands in onResponse, keyed by request id. bind_statue is shared
 * state: -1 until the getAlipayId reply arrives, then 0 or 1, and both the withdraw button and the
 * bind row check it. Binding is a chain. toBindingAlipay returns an auth string, and authAlipay
 * runs the Alipay AuthTask on a worker thread. mHandler then receives the result on the main
 * thread and submits it through addAlipayNum.
 */
package com.caltania.www.ui.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.AuthResult;
import com.caltania.www.logic.personal.model.PurseInfo;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.util.StringUtils;
import com.caltania.www.util.UIHelper;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 功能： 提现
 * <p>
 * 未绑定支付宝时，点击绑定
 */

public class DepositActivity extends BasicActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_alipay_state)
    private TextView tvAlipayState;
    @ViewInject(R.id.tv_into_rule)
    private TextView tvInfoRule;
    @ViewInject(R.id.et_money)
    private EditText etMoney;
    @ViewInject(R.id.tv_left)
    private TextView tvLeft;//钱包余额
    @ViewInject(R.id.btn_sure)
    private Button btnSure;
    @ViewInject(R.id.ll_bing_pay)
    private LinearLayout llBindPay;

    private PersonalLogic logic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "提现", false);
        // The right title button opens DepositRecordActivity, which onClick handles under
        // title_right_btn.
        setRightText(R.string.deposit_right);
        setRightListener(this);
        tvInfoRule.setText("1.提现必须绑定手机号和支付宝；\n" +
                "2.可提现余额每满100元即可开始提现；\n" +
                "3.申请提现，平台将于两个工作日内进行审核；\n" +
                "4.如从事违反国家法律的行为，将被冻结账户，我们将保留提交公安机关的权利。");
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        llBindPay.setOnClickListener(this);
        btnSure.setOnClickListener(this);//提现按钮
        //第一次进页面加载信息
        logic.getAlipayId();//获取支付宝状态
        // The same call with the same arguments is repeated after every withdrawal reply, which
        // refreshes the balance shown.
        logic.myWallet(1, 1, 10);//剩余钱包
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提现
            case R.id.btn_sure:
                try {

                    String money = etMoney.getText().toString().trim();
                    if (StringUtils.isEmpty(money)) {
                        showToast("请输入金额");
                        return;
                    }
                    // A leading zero is rejected, so inputs such as "0", "0100" or "0.5" stop here
                    // with a toast.
                    if (money.startsWith("0")) {
                        showToast("输入金额不合法");
                        return;
                    }
                    // new BigDecimal throws on text that is not a number, and the catch below
                    // swallows that with no toast. The remainder by 100 must be zero: "300"
                    // passes, while "250" leaves 50 and is rejected. "300.00" leaves 0.00, which
                    // compareTo treats as equal to 0, so it passes.
                    if (!(new BigDecimal(money).remainder(new BigDecimal("100")).compareTo(new BigDecimal("0")) == 0)) {
                        showToast("输入金额须为100的倍数");
                        return;
                    }
                    // Checked after the amount rules, so an invalid amount is reported even while
                    // unbound. A value of -1 (still loading) is refused here just like 0.
                    if (bind_statue != 1) {
                        showToast("请先绑定支付宝");
                        return;
                    }
                    // The amount is sent with one decimal place and no exponent, so "300" goes out
                    // as "300.0" and "10000000" as "10000000.0".
                    AlipayToAccountTranApply(new BigDecimal(money).setScale(1).toPlainString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //绑定支付宝后显示
            case R.id.ll_bing_pay:
                // -1 means the getAlipayId reply has not arrived yet.
                if (bind_statue == -1) {
                    showToast("请等待信息加载完毕");
                } else if (bind_statue == 1) {
                    // This activity is passed as the dialog's listener; the yes_btn case below
                    // starts the rebind.
                    CommonDialog dialog = new CommonDialog(this, this, "您已绑定支付宝,要重新绑定吗？", "继续");
                    dialog.showDialog();
                } else {
                    getAuthBindInfo();
                }
                break;
            //提交绑定支付宝授权信息
            case R.id.yes_btn:
                getAuthBindInfo();
                break;
            case R.id.title_right_btn:
                UIHelper.getInstance().goActivity(this, DepositRecordActivity.class);
                break;
        }
    }

    //获取绑定支付宝授权信息
    private void getAuthBindInfo() {
        // This only requests the auth string. The Alipay page is opened later, when the
        // toBindingAlipay reply reaches onResponse.
        logic.toBindingAlipay();
    }

    //提交绑定支付宝
    private void bindAlipay(String ali_num) {
        // The progress shown here is cleared by onResponse, which calls hideProgress for every
        // reply.
        showProgress(getString(R.string.loading_text));
        logic.addAlipayNum(ali_num);
    }

    //支付宝提现
    private void AlipayToAccountTranApply(String value) {
        logic.AlipayToAccountTranApply(value);
    }

    private int bind_statue = -1;

    //接口数据返回
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // hideProgress runs before the switch, so any reply, including ids not handled below,
        // clears the spinner.
        hideProgress();
        switch (msg.what) {
            //支付宝提现
            case R.id.AlipayToAccountTranApply:
                // The amount field is cleared when the result code is "1", a test made apart from
                // checkResponse. The instanceof guard keeps the cast from throwing when obj is not
                // an InfoResult.
                if (msg.obj instanceof InfoResult && ((InfoResult<String>) msg.obj).getCode().equals("1")) {
                    etMoney.setText("");
                }
                if (checkResponse(msg)) {
                    showToast("申请提现成功");
                }
                // The balance is requested again whether or not the withdrawal was accepted.
                logic.myWallet(1, 1, 10);
                break;
            //获取授权信息后绑定支付宝
            case R.id.addAlipayNum:
                if (checkResponse(msg)) {
                    bind_statue = 1;
                    // Setting the state here, rather than asking the server again, updates the
                    // label as soon as the bind reply passes.
                    updateAlipayState();
                }
                break;
            //获取支付宝状态
            case R.id.getAlipayId:
                if (checkResponse(msg)) {
                    InfoResult<String> infoResult = (InfoResult<String>) msg.obj;
                    // An empty account id counts as unbound, and any non-empty id counts as bound.
                    if (StringUtils.isEmpty(infoResult.getData())) {
                        bind_statue = 0;
                    } else {
                        bind_statue = 1;
                    }
                } else {
                    // A failed status request is also treated as unbound. This moves bind_statue
                    // off -1, so the bind row stops showing the wait toast and starts binding
                    // instead.
                    bind_statue = 0;
                }
                updateAlipayState();
                break;
            //获取钱包金额
            case R.id.mywallet:
                if (checkResponse(msg)) {
                    InfoResult<PurseInfo> infoResult = (InfoResult<PurseInfo>) msg.obj;
                    purseInfo = infoResult.getData();
                    // The latest wallet reply is kept in purseInfo; only its remainder is
                    // displayed.
                    tvLeft.setText(purseInfo.getRemainder());
                }
                break;
            //获取授权信息
            case R.id.toBindingAlipay:
                if (checkResponse(msg)) {
                    InfoResult<String> infoResult = (InfoResult<String>) msg.obj;
                    //开启支付宝授权页面
                    authAlipay(infoResult.getData());
                }
                break;
            default:
                break;
        }
    }

    private PurseInfo purseInfo;

    //更新绑定状态
    private void updateAlipayState() {
        if (bind_statue == 1) {
            tvAlipayState.setText("已绑定");
        } else {
            tvAlipayState.setText("尚未绑定支付宝");
        }
    }

    /**
     * The message what code for auth results posted to mHandler; it only has to differ from the
     * other codes that handler checks.
     */
    private static final int SDK_AUTH_FLAG = 2;

    //授权支付宝
    private void authAlipay(final String authInfo) {
        // authV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // sent back through mHandler.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(DepositActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                // Posting through mHandler, which was created on the main thread, moves the result
                // back there for the toasts and logic calls.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用授权接口
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    Log.e("alipay", "授权信息" + authResult.toString());
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult
                            .getResultCode(), "200")) {
                        // On success, bindAlipay submits the Alipay user id taken from the result,
                        // not the auth code.
                        Toast.makeText(DepositActivity.this, "授权成功" + "\n", Toast.LENGTH_SHORT)
                                .show();
                        //提交绑定支付宝
                        bindAlipay(authResult.getUserId());
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(DepositActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast
                                        .LENGTH_SHORT).show();

                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
}
