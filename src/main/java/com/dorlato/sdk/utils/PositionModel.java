/*
 * Mutable x/y pair; getBitmapCmd reads it as the bitmap's print position.
 */
package com.dorlato.sdk.utils;

public class PositionModel {
    /**
     * X坐标
     */
    public int x = 0;
    /**
     * Y坐标
     */
    public int y = 0;
    public PositionModel(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
