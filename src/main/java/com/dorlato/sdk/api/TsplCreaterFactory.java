package com.dorlato.sdk.api;

import com.dorlato.sdk.impl.TsplCreater;

/**
 * Makes the TSPL command creater.
 */
public class TsplCreaterFactory {

    public static AbsTsplCreater makeCreater() {
        return new TsplCreater();
    }
}
