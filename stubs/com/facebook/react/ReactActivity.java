/* Stand-in for React Native (its JS engine and bridge cannot run on a JVM): only the host part the app calls. */
package com.facebook.react;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public abstract class ReactActivity extends AppCompatActivity {

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactInstanceManager manager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        if (manager.getCurrentReactContext() == null) {
            manager.createReactContextInBackground();
        }
        Log.i("ReactNative", "Running application " + getMainComponentName());
    }
}
