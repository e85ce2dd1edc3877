/*
 * Frames each KMPCL request through one private helper, so every command shares the same head and
 * end bytes and differs only in its number and payload.
 */
package com.dorlato.sdk.impl;

import com.dorlato.sdk.api.PrintCommandCreater;
import com.dorlato.sdk.utils.HexUtils;

/**
 * KMPCL commands: 1F 1B 1A, the command number, any parameters, then CRLF.
 */
public class KmpclCreater implements PrintCommandCreater {
    public static final String TAG = "KmpclCreater";

    private static byte[] command(int number, byte[] parameters) {
        // The int number is cast to a byte, so only its low 8 bits remain; for crtiGetProfile the
        // whole result is 1F 1B 1A 00 0D 0A.
        byte[] head = new byte[]{0x1F, 0x1B, 0x1A, (byte) number};
        return HexUtils.byteMerger(HexUtils.byteMerger(head, parameters), new byte[]{0x0D, 0x0A});
    }

    @Override
    public byte[] crtiGetProfile() {
        return command(0x00, new byte[0]);
    }

    @Override
    public byte[] crtiGetPrintConf() {
        return command(0x01, new byte[0]);
    }

    @Override
    public byte[] crtiSetPrintConf(byte[] conf) {
        // conf goes in as given between the command number and CRLF; no length field is added.
        return command(0x02, conf);
    }

    @Override
    public byte[] crtiGetNetworkConf() {
        return command(0x03, new byte[0]);
    }

    @Override
    public byte[] crtiGetBluetoothConf() {
        return command(0x04, new byte[0]);
    }
}
