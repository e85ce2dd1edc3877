package com.dorlato.sdk.api;

import com.dorlato.sdk.impl.KmpclCreater;

/**
 * Makes the KMPCL command creater.
 */
public class KmpclCreaterFactory {

    public static PrintCommandCreater makeCreater() {
        return new KmpclCreater();
    }
}
