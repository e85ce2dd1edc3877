/*
 * Gives a manual way into the ReactHost harness that the other tests share: it starts the app,
 * resolves a module method by name, converts JSON into bridge values and records what is sent to
 * JS. Control runs from start-up to building the arguments, then to the call, and last to
 * inspecting what the call left in Robolectric's shadows. Events are printed last, after any
 * started screen has been set up, so events sent during that setup are printed too.
 */
package com.dorlato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does (MainApplication, then the launcher MainActivity) and prints the native modules
 * the React host built. Given -Dcall=Module.method and -Dargs='[JSON arguments]', it calls that method as the
 * React Native side would, then prints each event sent to JS and each activity started, and starts that screen.
 * Not part of the plain test run: mvn -q test -Dtest=AppStart -Dcall=WeighingModule.getArrayFromRN -Dargs='[["a"]]'
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Starting " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getName());
        for (NativeModule module : ReactHost.start().getNativeModules()) {
            System.out.println("native module: " + module.getName());
        }
        String call = System.getProperty("call");
        if (call == null) {
            return;
        }
        // The text before the first dot names the module and the rest names the method. A value
        // with no dot makes substring(0, -1) throw.
        String moduleName = call.substring(0, call.indexOf('.'));
        String methodName = call.substring(call.indexOf('.') + 1);
        Method method = ReactHost.reactMethod(moduleName, methodName);
        List<Object> args = new ArrayList<>();
        // With no args property the list is empty. Each element is turned back into JSON text and
        // converted by ReactHost.fromJson, which is the same path the other tests use.
        for (Object arg : JSON.parseArray(System.getProperty("args", "[]"))) {
            args.add(ReactHost.fromJson(JSON.toJSONString(arg)));
        }
        // If the JSON fills every parameter but one, the last parameter is taken to be a Promise
        // and gets one that prints its outcome. For example, one JSON argument against a
        // two-parameter method gets that value plus this Promise.
        if (args.size() == method.getParameterCount() - 1) {
            args.add(new Promise() {
                @Override
                public void resolve(Object value) {
                    System.out.println("promise resolved: " + value);
                }

                @Override
                public void reject(String code, String message) {
                    System.out.println("promise rejected: " + code + " " + message);
                }
            });
        }
        System.out.println("call " + call + " " + args);
        ReactHost.call(moduleName, methodName, args.toArray());
        // Only the first started activity is built. Activities it starts during setup are drained
        // and printed below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("activity started: " + started.getComponent().getClassName() + " " + started.getExtras());
            Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("activity started: " + next.getComponent().getClassName());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String event : ReactHost.events()) {
            System.out.println("event to JS: " + event);
        }
    }
}
