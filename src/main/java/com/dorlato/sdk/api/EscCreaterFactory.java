package com.dorlato.sdk.api;

import com.dorlato.sdk.impl.EscCreater;

/**
 * Makes the ESC/POS command creater.
 */
public class EscCreaterFactory {

    public static AbsEscCreater makeCreater() {
        return new EscCreater();
    }
}
