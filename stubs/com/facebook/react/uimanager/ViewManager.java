/* Stand-in for React Native (its JS engine and bridge cannot run on a JVM): only the host part the app calls. */
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
