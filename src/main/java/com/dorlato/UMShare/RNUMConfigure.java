/*
 * Passes its five arguments unchanged to UMConfigure.init, with no checks or defaults of its own.
 */
package com.dorlato.UMShare;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class RNUMConfigure {
    public static void init(Context context, String appkey, String channel, int type, String secret) {
        UMConfigure.init(context, appkey, channel, type, secret);
    }
}
