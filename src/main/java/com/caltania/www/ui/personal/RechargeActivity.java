/*
 * Lets the user pick a recharge amount and a pay method, then starts an Alipay or WeChat payment
 * and reports back to the calling screen. afterSetContentView registers PersonalLogic and requests
 * the amount list. Replies arrive in onResponse by message id: the list fills the grid, and the
 * order reply hands wxResult to alipay or wxPay depending on payType. Alipay runs on a worker
 * thread and posts its result map to mHandler on the main thread, while the WeChat outcome comes
 * back as a PAY_SUCCESS broadcast to myReceiver. Each success path and each back action ends in
 * setCallBack.
 */
package com.caltania.www.ui.personal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.PayResult;
import com.caltania.www.logic.personal.model.RechargeInfo;
import com.caltania.www.logic.personal.model.WxResult;
import com.caltania.www.ui.personal.adapter.RechargeAdapter;
import com.caltania.www.ui.view.NoScrollGridView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class RechargeActivity extends BasicActivity {
    @ViewInject(R.id.alipay_view)
    private View alipayView;
    @ViewInject(R.id.weixin_view)
    private View weixinView;
    @ViewInject(R.id.alipay_select)
    private ImageView alipaySeclect;
    @ViewInject(R.id.weixin_select)
    private ImageView weixinSeclect;
    @ViewInject(R.id.gridview_money)
    private NoScrollGridView gridView;
    @ViewInject(R.id.recharge_btn)
    private Button rechargeBtn;
    @ViewInject(R.id.amount_payable_txt)
    private TextView yfMoney;
    @ViewInject(R.id.actual_account)
    private TextView sjMoney;
    private int payType = 0;// 0 支付宝支付  1:微信支付
    private PersonalLogic personalLogic;
    private RechargeAdapter rechargeAdapter;
    /**
     * Index of the chosen amount in the adapter's list; -1 means none is chosen, and the recharge
     * button refuses to request an order while it stays -1.
     */
    private int position = -1;
    /**
     * Order data from the last payinfo reply, used for both pay types: Alipay reads only the order
     * string, WeChat reads the signed request fields.
     */
    private WxResult wxResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so it listens for the
        // whole life of the screen, including while the WeChat app is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        registerReceiver(myReceiver, filter);
        setContentView(R.layout.activity_recharge);
    }

    /**
     * Returns RESULT_OK with the given code as the "code" extra and closes the screen; every
     * caller in this class passes 0, either directly or after checking that the broadcast code is
     * 0.
     */
    public void setCallBack(int code) {
        Intent intent = new Intent(this, MyPurseActivity.class);
        intent.putExtra("code", code);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "充值", false);
        // Registering the logic routes its replies to onResponse; the rechargeInfor request is
        // answered under R.id.rechargeinfor, which builds the grid adapter.
        personalLogic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        showProgress(getString(R.string.loading_text));
        personalLogic.rechargeInfor();
        // Listeners are attached before the list arrives; until then the grid has no items and
        // position stays -1, so the button only shows the choose-an-amount toast.
        setViewStatus();
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCallBack(0);
            }
        });
    }

    /**
     * Resets the pay method to Alipay and wires the method rows, the amount grid and the recharge
     * button; the payType and position set here are read when the button is pressed and when the
     * order reply arrives.
     */
    public void setViewStatus() {
        payType = 0;
        alipaySeclect.setVisibility(View.VISIBLE);
        weixinSeclect.setVisibility(View.GONE);
        alipayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 0;
                alipaySeclect.setVisibility(View.VISIBLE);
                weixinSeclect.setVisibility(View.GONE);
            }
        });
        weixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 1;
                alipaySeclect.setVisibility(View.GONE);
                weixinSeclect.setVisibility(View.VISIBLE);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped index is kept so the button can look up the same item's cId later,
                // and the adapter is given the index so it draws that cell as selected.
                position = i;
                rechargeAdapter.setPostion(i);
                rechargeAdapter.notifyDataSetChanged();
                setData(rechargeAdapter.getItem(i));
            }
        });
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == -1) {
                    showToast("请选择充值金额");
                    return;
                }
                // The pay type is passed to payInfo as 0 or 1 along with the chosen item's cId;
                // the order comes back under R.id.payinfo.
                if (payType == 0) {
                    showProgress(getString(R.string.loading_text));
                    personalLogic.payInfo(0, rechargeAdapter.getItem(position).getcId());
                } else if (payType == 1) {
                    showProgress(getString(R.string.loading_text));
                    personalLogic.payInfo(1, rechargeAdapter.getItem(position).getcId());
                }
            }
        });
    }

    public void setData(RechargeInfo info) {
        // The payable amount comes from cMoney and the credited amount from favorableMoney, each
        // with the yuan suffix; for example 100 and 120 show as 100元 and 120元.
        yfMoney.setText(info.getcMoney() + "元");
        sjMoney.setText(info.getFavorableMoney() + "元");
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.rechargeinfor:// 充值信息
                if (checkResponse(msg)) {
                    InfoResult<List<RechargeInfo>> mInfoResut = (InfoResult<List<RechargeInfo>>) msg.obj;
                    List<RechargeInfo> list = mInfoResut.getData();
                    // A fresh adapter is built for each list reply and its highlight starts at -1,
                    // so no cell is drawn as selected until the user taps one.
                    rechargeAdapter = new RechargeAdapter(this, list);
                    rechargeAdapter.setPostion(-1);
                    gridView.setAdapter(rechargeAdapter);
                    // 仅在已选中金额时显示对应金额
                    if (list != null && position >= 0 && position < list.size()) {
                        setData(list.get(position));
                    }
                }
                break;
            case R.id.payinfo:// 获取订单信息
                if (checkResponse(msg)) {
                    InfoResult<WxResult> mInfoResut = (InfoResult<WxResult>) msg.obj;
                    wxResult = mInfoResut.getData();
                    if (payType == 0) {// 支付宝支付
                        alipay(wxResult);
                    } else if (payType == 1) {// 微信支付
                        wxPay(wxResult);
                    }
                }
                break;
            case R.id.payreport:// 支付上传
                if (checkResponse(msg)) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }


    // 在子线程中调起支付宝支付，结果交给 mHandler 处理
    public void alipay(final WxResult wxResult) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user leaves the Alipay flow, which is why this runs on a
                // new thread instead of the main thread.
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(wxResult.getOrderNo(), true);
                Log.i("msp", result.toString());
                // The message carries only the result map in obj; mHandler does not check what, so
                // every message it receives is read as an Alipay result.
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void wxPay(WxResult wxResult) {
        try {
            // The same app id resource is used to create the API, register the app and fill the
            // request; the remaining request fields are copied unchanged from the order reply.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
            msgApi.registerApp(getString(R.string.wx_app_id));
            PayReq request = new PayReq();
            request.appId = getString(R.string.wx_app_id);
            request.partnerId = wxResult.getPartnerid();
            request.prepayId = wxResult.getPrepayid();
            request.nonceStr = wxResult.getNoncestr();
            request.timeStamp = wxResult.getTimestamp();
            request.packageValue = wxResult.getPackageValue();
            request.sign = wxResult.getSign();
            msgApi.sendReq(request);
        } catch (Exception e) {
            Log.e("WXPayEntryActivity", "异常：" + e.getMessage());
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            // Status 6001 shows a cancel toast and any other non-success status a failure toast;
            // both leave the screen open so the user can try again.
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                setCallBack(0);
            } else if (TextUtils.equals(resultStatus, "6001")) {
                showToast("取消支付");
            } else {
                showToast("支付失败");
            }
        }
    };

    // 监听微信支付结果
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the code extra reads as 0 and is treated as success, closing the
            // screen through setCallBack.
            int code = intent.getIntExtra("code", 0);
            if (code == 0) {
                setCallBack(code);
            }
            else{
                showToast("支付失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the screen.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back goes through setCallBack, so the caller sees RESULT_OK with code 0 instead of the
        // default cancelled result.
        setCallBack(0);
    }
}
