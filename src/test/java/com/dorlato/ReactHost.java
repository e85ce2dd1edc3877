package com.dorlato;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Plays the React Native side in tests and in AppStart: starts the app and talks to its modules as JS does. */
public final class ReactHost {
    private ReactHost() {
    }

    /** Starts the launcher MainActivity, as Android does after MainApplication, and returns the React context it built. */
    public static ReactApplicationContext start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return context();
    }

    public static ReactApplicationContext context() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    /** JS's JSON object or array as the bridge hands it to a module. */
    @SuppressWarnings("unchecked")
    public static Object fromJson(String json) {
        Object value = JSON.parse(json);
        if (value instanceof Map) {
            return JavaOnlyMap.from((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return new JavaOnlyArray((List<?>) value);
        }
        return value;
    }

    /** Calls the @ReactMethod of the module named as JS names it, then runs what it posted to the main thread. */
    public static void call(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = context().getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + moduleName + "." + methodName + " with " + args.length + " arguments");
    }

    /** Every event sent to JS so far, as "name json". */
    public static List<String> events() {
        return ShadowLog.getLogsForTag("ReactNativeJS").stream()
                .filter(item -> item.type == Log.INFO).map(item -> item.msg).collect(Collectors.toList());
    }
}
