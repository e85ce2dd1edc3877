/*
 * Selects single colour or multicolour bitmap output in EscBitmaptoCmd.
 */
package com.dorlato.sdk.utils;

public enum BmpPrintMode {
    MODE_SINGLE_COLOR,
    MODE_MULTI_COLOR
}
