package com.dorlato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

    /** The @ReactMethod that JS calls by this name on the module of this name. */
    public static Method reactMethod(String moduleName, String methodName) {
        NativeModule module = context().getNativeModule(moduleName);
        if (module != null) {
            for (Method method : module.getClass().getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + moduleName + "." + methodName);
    }

    /** Calls a module's @ReactMethod as JS does, then runs what it posted to the main thread. */
    public static void call(String moduleName, String methodName, Object... args) throws Exception {
        try {
            reactMethod(moduleName, methodName).invoke(context().getNativeModule(moduleName), args);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every event sent to JS so far, as "name json". */
    public static List<String> events() {
        return ShadowLog.getLogsForTag("ReactNativeJS").stream()
                .filter(item -> item.type == Log.INFO).map(item -> item.msg).collect(Collectors.toList());
    }

    /** The events of this name sent to JS so far, each as its JSON object. */
    public static List<JSONObject> events(String name) {
        return events().stream().filter(e -> e.startsWith(name + " "))
                .map(e -> JSON.parseObject(e.substring(name.length() + 1))).collect(Collectors.toList());
    }

    /** The last event sent to JS, which must be the one of this name, as its JSON object. */
    public static JSONObject lastEvent(String name) {
        List<String> events = events();
        String last = events.isEmpty() ? "" : events.get(events.size() - 1);
        assertTrue(last, last.startsWith(name + " "));
        return JSON.parseObject(last.substring(name.length() + 1));
    }
}
