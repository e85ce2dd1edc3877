/*
 * CpclCreaterFactory returns CpclCreater as this type, and that class keeps no state, so each
 * result depends only on the arguments of that call.
 */
package com.dorlato.sdk.api;

/**
 * CPCL commands, one method per command. Each returns the bytes to send to the printer.
 */
public abstract class AbsCpclCreater {

    public abstract byte[] crtiPageInit(int offset, int hres, int vres, int height, int qty);

    public abstract byte[] crtiText(String command, String font, String size, int x, int y, String data);

    public abstract byte[] crtiForm();

    public abstract byte[] crtiPrint();

    public abstract byte[] critReverse(int x0, int y0, int x1, int y1, int width);

    public abstract byte[] crtiBox(int x0, int y0, int x1, int y1, int width);

    public abstract byte[] crtiDensity(String density);

    public abstract byte[] crtiBarcode(boolean vertical, String type, int width, String ratio, int height, int x, int y, String data);

    /**
     * CpclCreater writes data on a line of its own between the header line and ENDQR, so data must
     * begin with the error level, input mode and a comma.
     */
    public abstract byte[] crtiQrcode(boolean vertical, String type, int x, int y, int model, int unit, String data);
}
