/*
 * Builds hex-style Strings for five KMPCL commands, each by passing a creater's bytes to
 * HexUtils.byteTobyteStr. Four calls take no arguments; only the config setter takes data.
 */
package com.dorlato.tests;

import com.dorlato.sdk.api.KmpclCreaterFactory;
import com.dorlato.sdk.api.PrintCommandCreater;
import com.dorlato.sdk.utils.HexUtils;

public class KmpclCreaterTest {


    /**
     * Typed as PrintCommandCreater, unlike the other tests, which use the Abs creater classes.
     */
    PrintCommandCreater kmpclCreater = new KmpclCreaterFactory().makeCreater();


    public String kmPcl_1F1B1A000D0A()
    {
        return HexUtils.byteTobyteStr(kmpclCreater.crtiGetProfile());
    }


    public String kmPcl_1F1B1A010D0A()
    {
        return HexUtils.byteTobyteStr(kmpclCreater.crtiGetPrintConf());
    }


    public String kmPcl_1F1B1A020D0A()
    {
        // Six bytes are passed to crtiSetPrintConf as given: two 0x50 values followed by four
        // zeros.
        byte[] conf = new byte[]{0x50, 0x50, 0, 0, 0, 0};
        return HexUtils.byteTobyteStr(kmpclCreater.crtiSetPrintConf(conf));
    }


    public String kmPcl_1F1B1A030D0A()
    {
        return HexUtils.byteTobyteStr(kmpclCreater.crtiGetNetworkConf());
    }


    public String kmPcl_1F1B1A040D0A()
    {
        return HexUtils.byteTobyteStr(kmpclCreater.crtiGetBluetoothConf());
    }
}
