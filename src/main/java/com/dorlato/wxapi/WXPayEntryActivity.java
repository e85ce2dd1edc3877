package com.dorlato.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with the payment result. The SDK reads the intent and calls onResp,
 * which settles the promise of the last WxpayModule.pay call.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxpayModule.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is a finished payment; -1 is an error and -2 a cancel by the user.
        if (WxpayModule.promise != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WxpayModule.promise.resolve(resp.errCode);
            } else {
                WxpayModule.promise.reject(String.valueOf(resp.errCode), resp.errStr);
            }
            WxpayModule.promise = null;
        }
        finish();
    }
}
