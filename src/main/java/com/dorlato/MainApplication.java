/*
 * Sets up the React Native host for the whole app, along with the native services it needs at
 * startup. The host loads the JavaScript bundle from the path CodePush returns, with developer
 * support off, and registers the library and app packages listed in getPackages. Five app packages
 * are held in static fields, so the same instances registered with React can also be reached from
 * other native code through the static getters. onCreate then sets up native library loading,
 * JPush activity tracking and Umeng once the application object exists.
 */
package com.dorlato;

import android.app.Application;

import cn.jiguang.plugins.push.JPushModule;
import cn.jiguang.plugins.push.JPushPackage;
import cn.qiuxiang.react.amap3d.AMap3DPackage;
import cn.qiuxiang.react.geolocation.AMapGeolocationPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.corbt.keepawake.KCKeepAwakePackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.mg.app.PickerPackage;
import com.microsoft.codepush.react.CodePush;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.rssignaturecapture.RSSignatureCapturePackage;
import com.rt2zz.reactnativecontacts.ReactNativeContacts;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.umeng.socialize.PlatformConfig;
import com.dorlato.UMShare.DplusReactPackage;
import com.dorlato.UMShare.RNUMConfigure;
import com.dorlato.alipay.AlipayPackage;
import com.dorlato.customwebview.CustomWebViewPackage;
import com.dorlato.ocr.OcrPackage;
import com.dorlato.orientation.OrientationPackage;
import com.dorlato.wxapi.WxpayPackage;
import com.zmxv.RNSound.RNSoundPackage;

import io.realm.react.RealmReactPackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.pgsqlite.SQLitePluginPackage;
import org.reactnative.camera.RNCameraPackage;
import org.wonday.pdf.RCTPdfView;

public class MainApplication extends Application implements ReactApplication {
    {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_APP_SECRET");
    }

    /**
     * Static, so there is one instance per process. Each package records the module it creates in
     * its transferModule field, which is therefore filled only after React has built the native
     * modules.
     */
    private static final TestReactPackage transferPackage = new TestReactPackage();
    private static final QrCodeReactPackage qrCodePackage = new QrCodeReactPackage();
    private static final QrListReactPackage qrListPackage = new QrListReactPackage();
    private static final WeighingPackage weighingPackage = new WeighingPackage();
    private static final NewWeightingPackage newWeightingPackage = new NewWeightingPackage();

    /**
     * Returns the very object placed in the package list, giving native code a route to the module
     * that package created.
     */
    public static TestReactPackage getTransferPackage() {
        return MainApplication.transferPackage;
    }

    public static QrCodeReactPackage getQrCodePackage() {
        return MainApplication.qrCodePackage;
    }

    public static QrListReactPackage getQrListPackage() {
        return MainApplication.qrListPackage;
    }

    /**
     * Built with the application as its context; the overrides below choose the bundle source, the
     * native packages and the entry module.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the bundle comes from getJSBundleFile rather than a
            // development server.
            return false;
        }

        @Override
        protected String getJSBundleFile() {
            // CodePush supplies the bundle path, so the bundle in use can be one CodePush has
            // installed rather than only the one packaged with the app.
            return CodePush.getJSBundleFile();
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // React builds native modules from these packages when the instance starts. The static
            // package instances are passed in directly rather than created anew, so their
            // transferModule fields end up holding the live modules.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new ReactNativeContacts(),
                    new RNDeviceInfo(),
                    new CodePush(getResources().getString(R.string.reactNativeCodePush_androidDeploymentKey), getApplicationContext(), false),
                    new RNCameraPackage(),
                    new RNCViewPagerPackage(),
                    new RealmReactPackage(),//realm
                    new DplusReactPackage(),
                    new OrientationPackage(),
                    new JPushPackage(),
                    new RCTPdfView(),
                     new RNSoundPackage(),
                     new RNFSPackage(),
                     new ReactNativeAudioPackage(),
                     new RSSignatureCapturePackage(),
                     new PickerViewPackage(),
                     new AMap3DPackage(),
                     new SQLitePluginPackage(),
                    new RNGestureHandlerPackage(),
                    new AMapGeolocationPackage(),
                    new RNFetchBlobPackage(),
                    new RNCWebViewPackage(),
                    new ReactVideoPackage(),
                    new VectorIconsPackage(),
                    new SplashScreenReactPackage(),
                     new LinearGradientPackage(),
                     new KCKeepAwakePackage(),
                      new CustomWebViewPackage(),
                    new NetInfoPackage(),
                     new PickerPackage(),
                     new AsyncStoragePackage(),
                    new AlipayPackage(),
                    new WxpayPackage(),
                   transferPackage,
                   qrCodePackage,
                   qrListPackage,
                    weighingPackage,
                    newWeightingPackage,
                    new OcrPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            // Name of the JavaScript entry module that React starts from.
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Native library loading is set up before anything that loads native code, including the
        // React instance.
        SoLoader.init(this, /* native exopackage */ false);
        // Hooks JPush into the application's activity lifecycle callbacks.
        JPushModule.registerActivityLifecycle(this);
        SoLoader.init(this, /* native exopackage */ false);
        // 初始化友盟
        RNUMConfigure.init(this,"YOUR_UMENG_APP_KEY","Umeng",
                1,"YOUR_APP_SECRET");
    }
}
