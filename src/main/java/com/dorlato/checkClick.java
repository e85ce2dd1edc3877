/*
 * Debounces clicks: isClickEvent returns true and records the time only when at least 1000 ms have
 * passed since the last accepted click.
 */
package com.dorlato;

public class checkClick {
    private static long mOldClickTime = 0;
    private static final long CLICK_DELAY = 1000;

    public static boolean isClickEvent() {
        long newClickTime = System.currentTimeMillis();
        if (newClickTime - mOldClickTime < CLICK_DELAY) return false;


        mOldClickTime = newClickTime;
        return true;
    }

}
