/*
 * Plain holder of two public int limits, a width and a deprecated height.
 */
package com.dorlato.sdk.utils;

public class BitmapLimitSizeBean {
    public int limitWidth;
    @Deprecated
    public int limitHeight;
}
