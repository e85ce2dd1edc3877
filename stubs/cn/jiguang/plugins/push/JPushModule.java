/* Stand-in for JPush's React Native module (a push service that cannot be reached): it tracks no activities. */
package cn.jiguang.plugins.push;

import android.app.Application;

public class JPushModule {
    public static void registerActivityLifecycle(Application application) {
    }
}
