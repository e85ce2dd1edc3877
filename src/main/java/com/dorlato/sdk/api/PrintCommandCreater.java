package com.dorlato.sdk.api;

/**
 * KMPCL query and setting commands. Each returns the bytes to send to the printer.
 */
public interface PrintCommandCreater {

    byte[] crtiGetProfile();

    byte[] crtiGetPrintConf();

    byte[] crtiSetPrintConf(byte[] conf);

    byte[] crtiGetNetworkConf();

    byte[] crtiGetBluetoothConf();
}
