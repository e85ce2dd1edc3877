/*
 * Bridges JavaScript to the WeChat open SDK as the native module "Wxpay". It registers an app id,
 * opens a mini program page, starts a payment and reports whether WeChat is installed. One IWXAPI
 * held by the module sends every request. pay keeps its promise in a static field, so the payment
 * result, which arrives later outside that call, can settle it.
 */
package com.dorlato.wxapi;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class WxpayModule extends ReactContextBaseJavaModule {

    private IWXAPI api;
    /**
     * Holds one pending payment promise at a time: a new pay call replaces it, and it is set to
     * null once rejected here.
     */
    static Promise promise;
    static String APP_ID = "YOUR_WECHAT_APP_ID"; //替换为自己的appId即可

    WxpayModule(ReactApplicationContext context) {
        super(context);
        api = WXAPIFactory.createWXAPI(context, null); //用于调起微信支付
    }

    @ReactMethod
    public void registerApp(String appId) {
        // Kept in a static field as well, so code outside this instance can read the registered
        // id.
        APP_ID = appId;
        api.registerApp(appId);
    }

    @ReactMethod
    public void pullMiniProgram(String token, String orderId, String taskId) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
        // The payment page is opened only when all three values are non-null; otherwise the mini
        // program's index page opens.
        if (token != null && orderId != null && taskId != null) {
        req.path = "pages/wxPay/wxPay?token=" + token + "&orderId=" + orderId + "&taskId=" + taskId; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        } else {
        req.path = "pages/index/index";
        }
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
    }

    @ReactMethod
    public void pay(ReadableMap data, Promise promise) {
        WxpayModule.promise = promise;

        /**
         * data 是从js端传递过来的一个map集合，在发起微信支付请求的时候，需要的参数必须完整
         */
        PayReq req = new PayReq();
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        // The package value is fixed, while the other fields come from the JS map.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.sign = data.getString("sign");

        // 调用微信支付sdk支付方法，调起微信支付; a request WeChat can't take (not installed)
        // rejects the promise at once, as WXPayEntryActivity rejects a failed payment.
        if (!api.sendReq(req)) {
            promise.reject(String.valueOf(BaseResp.ErrCode.ERR_COMM), "sendReq failed");
            // Clearing the field after rejecting keeps a later callback from settling the same
            // promise again.
            WxpayModule.promise = null;
            return;
        }

        // 此时已调起微信支付界面，通过微信支付回调结果判断用户支付操作
    }

    @ReactMethod
    public void isSupported(Promise promise) {
        // Resolves with a boolean and never rejects.
        promise.resolve(api.isWXAppInstalled());
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, as NativeModules.Wxpay.
        return "Wxpay";
    }
}
