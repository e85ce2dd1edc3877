package com.dorlato.sdk.utils;

/**
 * How a bitmap is turned into a command: where it prints, the width it is limited to (0 keeps
 * the bitmap's own width) and the print mode.
 */
public class BitmapSetting {
    private PositionModel printPostion = new PositionModel(0, 0);
    private BitmapLimitSizeBean bimtapLimitSize = new BitmapLimitSizeBean();
    private BmpPrintMode bmpPrintMode = BmpPrintMode.MODE_SINGLE_COLOR;

    public PositionModel getPrintPostion() {
        return printPostion;
    }

    public void setPrintPostion(PositionModel printPostion) {
        this.printPostion = printPostion;
    }

    public int getBimtapLimitWidth() {
        return bimtapLimitSize.limitWidth;
    }

    public void setBimtapLimitSize(BitmapLimitSizeBean bimtapLimitSize) {
        this.bimtapLimitSize = bimtapLimitSize;
    }

    public BmpPrintMode getBmpPrintMode() {
        return bmpPrintMode;
    }

    public void setBmpPrintMode(BmpPrintMode bmpPrintMode) {
        this.bmpPrintMode = bmpPrintMode;
    }
}
