/* Stand-in for React Native (its JS engine and bridge cannot run on a JVM): only the host part the app calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** An array that JS hands in, kept in Java. */
public class JavaOnlyArray implements ReadableArray {
    private final ArrayList<Object> mBackingList;

    public JavaOnlyArray(List<?> list) {
        mBackingList = new ArrayList<>(list);
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mBackingList);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
