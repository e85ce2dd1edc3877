/* Stand-in for CodePush (over-the-air updates from its update server, which cannot be reached): no update is ever installed. */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {
    private final String mDeploymentKey;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
        mDeploymentKey = deploymentKey;
    }

    /** With no update installed, the bundle packaged in the app's assets. */
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
