package com.dorlato.sdk.impl;

import com.dorlato.sdk.api.AbsCpclCreater;
import com.dorlato.sdk.utils.HexUtils;

/**
 * Builds CPCL commands as text lines that each end in CRLF and passes them to
 * HexUtils.hexgetBytes, like TsplCreater. Fields are separated by spaces.
 */
public class CpclCreater extends AbsCpclCreater {
    public static final String TAG = "CpclCreater";

    @Override
    public byte[] crtiPageInit(int offset, int hres, int vres, int height, int qty) {
        return HexUtils.hexgetBytes("! " + offset + " " + hres + " " + vres + " " + height + " " + qty + "\r\n");
    }

    @Override
    public byte[] crtiText(String command, String font, String size, int x, int y, String data) {
        return HexUtils.hexgetBytes(command + " " + font + " " + size + " " + x + " " + y + " " + data + "\r\n");
    }

    @Override
    public byte[] crtiForm() {
        return HexUtils.hexgetBytes("FORM" + "\r\n");
    }

    @Override
    public byte[] crtiPrint() {
        return HexUtils.hexgetBytes("PRINT" + "\r\n");
    }

    @Override
    public byte[] critReverse(int x0, int y0, int x1, int y1, int width) {
        return HexUtils.hexgetBytes("INVERSE-LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width + "\r\n");
    }

    @Override
    public byte[] crtiBox(int x0, int y0, int x1, int y1, int width) {
        return HexUtils.hexgetBytes("BOX " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width + "\r\n");
    }

    @Override
    public byte[] crtiDensity(String density) {
        return HexUtils.hexgetBytes("DENSITY " + density + "\r\n");
    }

    @Override
    public byte[] crtiBarcode(boolean vertical, String type, int width, String ratio, int height, int x, int y, String data) {
        // vertical gives VBARCODE, which prints the barcode turned by 90 degrees.
        String command = vertical ? "VBARCODE" : "BARCODE";
        return HexUtils.hexgetBytes(command + " " + type + " " + width + " " + ratio + " " + height + " " + x + " " + y + " " + data + "\r\n");
    }

    @Override
    public byte[] crtiQrcode(boolean vertical, String type, int x, int y, int model, int unit, String data) {
        // The QR block is the header line, the data line (error level and input mode, a comma,
        // then the data) and ENDQR.
        String command = vertical ? "VBARCODE" : "BARCODE";
        return HexUtils.hexgetBytes(command + " " + type + " " + x + " " + y + " M " + model + " U " + unit + "\r\n"
                + data + "\r\n" + "ENDQR" + "\r\n");
    }
}
