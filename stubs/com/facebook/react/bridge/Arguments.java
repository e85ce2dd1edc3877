/* Stand-in for React Native (its JS engine and bridge cannot run on a JVM): only the host part the app calls. */
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
