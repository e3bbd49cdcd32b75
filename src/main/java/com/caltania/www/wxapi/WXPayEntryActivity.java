/*
 * Handles the WeChat SDK's payment callback. onCreate builds an IWXAPI from the wx_app_id string
 * resource and passes the launching intent to it, and onNewIntent passes each later intent the
 * same way. If the SDK handles neither, the screen finishes at once. Otherwise the SDK calls
 * onResp, which broadcasts the error code and closes the screen.
 */
package com.caltania.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltania.www.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a payment that RechargeActivity started; the result
 * code goes to RechargeActivity by the "PAY_SUCCESS" broadcast (0 is paid).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the intent just passed to the SDK rather than the one
        // that first created the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("PAY_SUCCESS");
        // resp.errCode goes out unchanged as the "code" extra, so any payment outcome is
        // broadcast, not only success.
        intent.putExtra("code", resp.errCode);
        sendBroadcast(intent);
        finish();
    }
}
