package com.dorlato.sdk.utils;

import java.util.ArrayList;

/**
 * Base of the bitmap-to-command classes: collects command bytes in a list and hands them back as
 * one array.
 */
public class BitmaptCmd {

    protected void arrayAddToList(byte[] list, ArrayList<Byte> cmd) {
        HexUtils.arrayAddToList(list, cmd);
    }

    protected byte[] listToArray(ArrayList<Byte> cmd) {
        return HexUtils.listToArray(cmd);
    }
}
