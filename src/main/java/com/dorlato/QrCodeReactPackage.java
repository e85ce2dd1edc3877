/*
 * Registers QrOpenNativeModule with React Native and keeps the created module in transferModule,
 * which MainApplication's static instance makes reachable. The field is set on each
 * createNativeModules call, so it is null before React builds modules and holds the latest one
 * afterwards. No view managers are provided.
 */
package com.dorlato;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QrCodeReactPackage implements ReactPackage {
    public QrOpenNativeModule transferModule;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        transferModule = new QrOpenNativeModule(reactContext);
        modules.add(transferModule);
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
