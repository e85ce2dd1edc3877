/*
 * Drives the Wxpay React module through ReactHost.call on the WeChat open SDK under Robolectric,
 * with the test standing in for the WeChat app. installWeChat adds a package signed with the
 * certificate the SDK checks. WeChatProvider records the SDK's content-provider queries.
 * weChatAnswers sends a pay result back through the SDK's message channel into WXPayEntryActivity.
 * JsPromise records how each promise settled, so the tests can see a pay promise stay pending
 * until the answer arrives. Tests that skip installWeChat see the SDK find no WeChat.
 */
package com.dorlato.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.dorlato.ReactHost;
import com.facebook.react.bridge.Promise;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Wxpay module on the real WeChat SDK; the test plays WeChat where it is needed. */
@RunWith(RobolectricTestRunner.class)
public class WxpayTest {
    /**
     * The prepayid matches the one weChatAnswers puts in its response, and the pay request is
     * checked to carry it.
     */
    private static final String PAY = "{\"appid\":\"wxa1\",\"partnerid\":\"p1\",\"prepayid\":\"wx-prepay-9\","
            + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";

    /** What JS gets back from a promise. */
    static class JsPromise implements Promise {
        final List<String> settled = new ArrayList<>();

        @Override
        public void resolve(Object value) {
            // Entries read "resolve <value>" or "reject <code>". The message is dropped, so the
            // assertions compare codes only.
            settled.add("resolve " + value);
        }

        @Override
        public void reject(String code, String message) {
            settled.add("reject " + code);
        }
    }

    /** WeChat's provider, which the SDK asks to open a mini program. */
    public static class WeChatProvider extends ContentProvider {
        final List<String> queries = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Records the method, which is the last path segment, together with the query
            // arguments. No cursor is returned.
            queries.add(uri.getLastPathSegment() + " " + Arrays.toString(args));
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        ReactHost.start();
    }

    /** A WeChat app signed as the SDK expects (it checks WeChat's certificate before every request). */
    private void installWeChat() throws Exception {
        // The expected certificate is read by reflection from the SDK's private static field, so
        // the installed package matches this SDK's value.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // This meta-data names where the pay request is started. The pay test finds
        // com.tencent.mm.PayEntry as the started component.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat answers a payment the way its SDK channel delivers answers: an intent to WXPayEntryActivity. */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        // The errCode decides the outcome: ERR_OK resolves with 0 and ERR_USER_CANCEL rejects with
        // -2.
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay-9";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        // The activity is built from the intent the channel started, and it has to be finishing
        // once setup has delivered the answer.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void registerAppAndIsSupportedWithoutWeChat() throws Exception {
        ReactHost.call("Wxpay", "registerApp", "wxa1");
        assertEquals("wxa1", WxpayModule.APP_ID);

        JsPromise promise = new JsPromise();
        ReactHost.call("Wxpay", "isSupported", promise);
        // No WeChat package is installed in this test, so isSupported resolves false.
        assertEquals(List.of("resolve false"), promise.settled);
    }

    @Test
    public void pullMiniProgramOpensThePayPageWithItsValuesElseTheIndex() throws Exception {
        installWeChat();
        // The provider is registered under the authority the SDK queries, so launch requests land
        // in weChat.queries.
        WeChatProvider weChat = Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        ReactHost.call("Wxpay", "registerApp", "wxa1");

        ReactHost.call("Wxpay", "pullMiniProgram", "tk1", "o2", "t3");
        // A null order id makes the module open the mini program's index page instead of the pay
        // page.
        ReactHost.call("Wxpay", "pullMiniProgram", "tk1", null, "t3");

        List<String> launches = new ArrayList<>();
        weChat.queries.stream().filter(q -> q.startsWith("launchWXMiniprogram ")).forEach(launches::add);
        assertEquals(2, launches.size());
        assertTrue(launches.get(0), launches.get(0).contains(", pages/wxPay/wxPay?token=tk1&orderId=o2&taskId=t3, "));
        assertTrue(launches.get(1), launches.get(1).contains(", pages/index/index, "));
    }

    @Test
    public void payWithoutWeChatIsRejected() throws Exception {
        JsPromise promise = new JsPromise();
        ReactHost.call("Wxpay", "pay", ReactHost.fromJson(PAY), promise);

        // With no WeChat, no activity starts, the promise is rejected with -1 at once, and the
        // static pending promise is cleared.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("reject -1"), promise.settled);
        assertNull(WxpayModule.promise);
    }

    @Test
    public void payReachesWeChatAndItsAnswerSettlesThePromise() throws Exception {
        installWeChat();
        JsPromise paid = new JsPromise();
        ReactHost.call("Wxpay", "pay", ReactHost.fromJson(PAY), paid);

        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.PayEntry", request.getComponent().getClassName());
        assertEquals("wx-prepay-9", request.getStringExtra("_wxapi_payreq_prepayid"));
        // Sign=WXPay is not in PAY, so the module adds it itself.
        assertEquals("Sign=WXPay", request.getStringExtra("_wxapi_payreq_packagevalue"));
        assertTrue(paid.settled.isEmpty());

        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(List.of("resolve 0"), paid.settled);

        JsPromise cancelled = new JsPromise();
        ReactHost.call("Wxpay", "pay", ReactHost.fromJson(PAY), cancelled);
        // The cancel rejects only the second promise, and the first promise keeps its single
        // entry.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(List.of("reject -2"), cancelled.settled);
        assertEquals(List.of("resolve 0"), paid.settled);
    }
}
