/* Stand-in for React Native (its JS engine and bridge cannot run on a JVM): only the host part the app calls. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the native modules by name; what is sent to JS is written to the log (tag ReactNativeJS). */
public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();

    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter = (eventName, data) ->
            Log.i("ReactNativeJS", eventName + " " + JSON.toJSONString(data instanceof ReadableMap ? ((ReadableMap) data).toHashMap() : data));

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        if (mNativeModules.containsKey(module.getName())) {
            throw new IllegalStateException("Native module " + module.getName() + " tried to override another module of the same name");
        }
        mNativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModules.values();
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEventEmitter);
    }
}
