package com.dorlato.sdk.api;

import com.dorlato.sdk.impl.CpclCreater;

/**
 * Makes the CPCL command creater.
 */
public class CpclCreaterFactory {

    public static AbsCpclCreater makeCreater() {
        return new CpclCreater();
    }
}
