/*
 * Converts a bitmap into a CPCL EG command: a text header giving width in bytes, height and
 * position, then the image bytes as hex text, then CRLF. getBitmapCmd reads the position and width
 * limit from BitmapSetting, shrinks the bitmap if needed and gets the raw bytes from BitmapUtil.
 * appendBitmapCommand writes into the shared cmdBytes list, which getBitmapCmd clears first and
 * copies out at the end.
 */
package com.dorlato.sdk.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CpclBitmaptoCmd extends BitmaptCmd {
    private ArrayList<Byte> cmdBytes = new ArrayList<>();

    public CpclBitmaptoCmd() {
    }

    /**
     * 图片转指令
     */
    public byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) {
        cmdBytes.clear();
        PositionModel printPostion = bitmapSetting.getPrintPostion();
        int mIntImgPosX = printPostion.x;
        int mIntImgPosy = printPostion.y;
        int bimtapLimitWidth = bitmapSetting.getBimtapLimitWidth();

        // The image is only ever shrunk. Images narrower than the limit keep their size, and a
        // limit of 0 keeps the bitmap's own width, as in EscBitmaptoCmd.
        if (bimtapLimitWidth != 0 && bimtapLimitWidth < bitmap.getWidth()) {
            bitmap = BitmapConvertUtil.resizeBitmap(bitmap, bimtapLimitWidth);
        }

        // Width in bytes is rounded up, so a 100-pixel bitmap gives (100 + 7) / 8 = 13.
        int mIntCpclWidth = (bitmap.getWidth() + 7) / 8;
        int mIntCpclHight = bitmap.getHeight();
        BitmapUtil utils=new BitmapUtil();
        byte[] imageByte =utils.GetCpclBitmapPrintCmd(bitmap);

        appendBitmapCommand("" + mIntCpclWidth, "" + mIntCpclHight, "" + mIntImgPosX, "" + mIntImgPosy, imageByte);


        return listToArray(cmdBytes);
    }

    private void appendBitmapCommand(String width, String height, String xPos, String yPos, byte[] imageData) {
        StringBuffer bitmapCommand = new StringBuffer();
        bitmapCommand.append("EG" + " ").append(width).append(" ").append(height).append(" ").append(xPos).append(" ")
                .append(yPos).append("\r\n");

        arrayAddToList(bitmapCommand.toString().getBytes(), cmdBytes);
        arrayAddToList(BitmapConvertUtil.bytesToHexStr(imageData).getBytes(), cmdBytes);
        arrayAddToList("\r\n".getBytes(), cmdBytes);
    }
}
