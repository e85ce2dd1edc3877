/*
 * Builds TSPL printer commands as byte arrays, one method per command, for callers to send to a
 * label printer in sequence. Most methods join their arguments with commas after a keyword, end
 * the text with CRLF and pass it to HexUtils.hexgetBytes. Several of them drop an optional field
 * when it is 0 or 1. The three status and restart sequences are fixed hex strings with no CRLF.
 * crtiInitPage chains the clear, size, reference, direction and speed builders into one setup
 * block, and the bitmap methods put image data between a formatted header and CRLF.
 */
package com.dorlato.sdk.impl;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dorlato.sdk.api.AbsTsplCreater;
import com.dorlato.sdk.utils.HexUtils;

public class TsplCreater extends AbsTsplCreater {
    public static final String TAG = "TsplCreater";

    @Override
    public byte[] crtiBold(int bold) {
        return HexUtils.hexgetBytes("BOLD " + bold + "\r\n");
    }

    @Override
    public byte[] crtiBline(float position, float YPostion) {
        // Floats use Java's default float-to-string form, so crtiBline(2, 0) yields BLINE
        // 2.0mm,0.0mm followed by CRLF; crtiOffset formats its value the same way.
        return HexUtils.hexgetBytes("BLINE " + position + "mm" + "," + YPostion + "mm" + "\r\n");
    }

    @Override
    public byte[] crtiOffset(float distance) {
        return HexUtils.hexgetBytes("OFFSET " + distance + "mm" + "\r\n");
    }

    @Override
    public byte[] crtiQRCode(int mIntCodeX, int mIntCodeY, String mStrCodeCType, int mIntCodeHalf, String mStrCodeXLen, int mIntCodeDir, String mStrCodeModel, String mStrCodeMask, String mStrCodeValue) {
        // Fields appear in parameter order, and the string arguments, the data included, are
        // inserted as given with no added quotes.
        return HexUtils.hexgetBytes("QRCODE " + mIntCodeX + "," + mIntCodeY + "," + mStrCodeCType + "," + mIntCodeHalf
                + "," + mStrCodeXLen + "," + mIntCodeDir + "," + mStrCodeModel + ","
                + mStrCodeMask + "," + mStrCodeValue + "\r\n");
    }

    @Override
    public byte[] crtiBarcode(int mIntBarcodeX, int mIntBarcodeY, String mStrBarcodeL, int mIntBarcodeH, int mIntBarcodeB, int mIntBarcodeOri, int mIntBarcodeW, int mIntBarcodeN, int alignment, String mStrBarcodeValue) {
        // An alignment of 0 leaves that field out, so the command keeps its shorter form. Any other
        // value is written just before the data.
        if (alignment == 0) {
            return HexUtils.hexgetBytes("BARCODE " + mIntBarcodeX + "," + mIntBarcodeY + "," + mStrBarcodeL + "," + mIntBarcodeH
                    + "," + mIntBarcodeB + "," + mIntBarcodeOri + "," + mIntBarcodeW + ","
                    + mIntBarcodeN + "," + mStrBarcodeValue + "\r\n");
        } else {
            return HexUtils.hexgetBytes("BARCODE " + mIntBarcodeX + "," + mIntBarcodeY + "," + mStrBarcodeL + "," + mIntBarcodeH
                    + "," + mIntBarcodeB + "," + mIntBarcodeOri + "," + mIntBarcodeW + ","
                    + mIntBarcodeN + "," + alignment + "," + mStrBarcodeValue + "\r\n");
        }
    }

    @Override
    public byte[] crtiSelftest(String test) {
        return HexUtils.hexgetBytes("SELFTEST " + test + "\r\n");
    }

    @Override
    public byte[] crtiDelay(int mIntDelayNum) {
        return HexUtils.hexgetBytes("DELAY " + mIntDelayNum + "\r\n");
    }

    @Override
    public byte[] crtiCut() {
        return HexUtils.hexgetBytes("CUT" + "\r\n");
    }

    @Override
    public byte[] crtiSound(int mIntSoundNum, int mIntHigh) {
        return HexUtils.hexgetBytes("SOUND " + mIntSoundNum + "," + mIntHigh + "\r\n");
    }

    @Override
    public byte[] crtiDirection(int mIntMirror, int mIntDir) {
        // The direction value is written before the mirror value, the reverse of the parameter
        // order, so crtiDirection(1, 0) yields DIRECTION 0,1.
        return HexUtils.hexgetBytes("DIRECTION " + mIntDir + "," + mIntMirror + "\r\n");
    }

    @Override
    public byte[] crtiGap(int gapWidth, int mIntGapOut) {
        return HexUtils.hexgetBytes("GAP " + gapWidth + "mm" + "," + mIntGapOut + "mm" + "\r\n");
    }

    @Override
    public byte[] crtiReference(int mIntPointX, int mIntPointY) {
        return HexUtils.hexgetBytes("REFERENCE " + mIntPointX + "," + mIntPointY + "\r\n");
    }

    @Override
    public byte[] crtiShift(int mIntShiftY) {
        return HexUtils.hexgetBytes("SHIFT " + mIntShiftY + "\r\n");
    }

    @Override
    public byte[] crtiSpeed(String mStrSpeedX) {
        return HexUtils.hexgetBytes("SPEED " + mStrSpeedX + "\r\n");
    }

    @Override
    public byte[] crtiClear() {
        return HexUtils.hexgetBytes("CLS" + "\r\n");
    }

    @Override
    public byte[] crtiFeed(int mIntFeedjuli) {
        return HexUtils.hexgetBytes("FEED " + mIntFeedjuli + "\r\n");
    }

    @Override
    public byte[] crtiFormFeed() {
        return HexUtils.hexgetBytes("FORMFEED " + "\r\n");
    }

    @Override
    public byte[] crtiBackFeed(int mIntBackjuli) {
        return HexUtils.hexgetBytes("BACKFEED " + mIntBackjuli + "\r\n");
    }

    @Override
    public byte[] crtiBackup(int mIntFallBack) {
        return HexUtils.hexgetBytes("BACKUP " + mIntFallBack + "\r\n");
    }

    @Override
    public byte[] crtiSize(int mIntPaperX, int mIntPaperY) {
        return HexUtils.hexgetBytes("SIZE " + mIntPaperX + "mm" + "," + mIntPaperY + "mm" + "\r\n");
    }

    @Override
    public byte[] crtiPrint(int mIntLabel, int mIntShuNum) {
        // The copy count is written only when it is above 1: crtiPrint(2, 3) gives PRINT 2,3,
        // while crtiPrint(2, 1) or crtiPrint(2, 0) gives just PRINT 2.
        if (mIntShuNum > 1) {
            return HexUtils.hexgetBytes("PRINT " + mIntLabel + "," + mIntShuNum + "\r\n");
        } else {
            return HexUtils.hexgetBytes("PRINT " + mIntLabel + "\r\n");
        }
    }

    @Override
    public byte[] crtiBar(int mIntBarX, int mIntBarY, int mIntBarWidth, int mIntBarHeight) {
        return HexUtils.hexgetBytes("BAR " + mIntBarX + "," + mIntBarY + "," + mIntBarWidth + "," + mIntBarHeight + "\r\n");
    }

    @Override
    public byte[] crtiBox(int mIntBoxX, int mIntBoxY, int mIntBoxX_End, int mIntBoxY_End, int mBoxLineThickness, int mIntCircular) {
        // A corner value of 0 drops the last field, so BOX ends at the line thickness; any other
        // value, including a negative one, is appended.
        if (mIntCircular == 0) {
            return HexUtils.hexgetBytes("BOX " + mIntBoxX + "," + mIntBoxY + "," + mIntBoxX_End + "," + mIntBoxY_End + "," + mBoxLineThickness + "\r\n");
        } else {
            return HexUtils.hexgetBytes("BOX " + mIntBoxX + "," + mIntBoxY + "," + mIntBoxX_End + "," + mIntBoxY_End + "," + mBoxLineThickness + "," + mIntCircular + "\r\n");
        }
    }

    @Override
    public byte[] crtiDensity(String mPrintDensity) {
        return HexUtils.hexgetBytes("DENSITY " + mPrintDensity + "\r\n");
    }

    @Override
    public byte[] crtiCircle(int mCirCenX, int mCirCenY, int mCirR, int thickness) {
        return HexUtils.hexgetBytes("CIRCLE " + mCirCenX + "," + mCirCenY + "," + mCirR + "," + thickness + "\r\n");
    }

    @Override
    public byte[] crtiEllipse(int mEllipseX_0, int mEllipseY_0, int mEllipseX_1, int mEllipseY_1, int thickness) {
        return HexUtils.hexgetBytes("ELLIPSE " + mEllipseX_0 + "," + mEllipseY_0 + "," + mEllipseX_1 + "," + mEllipseY_1 + "," + thickness + "\r\n");
    }

    @Override
    public byte[] crtiErase(int mIntEraseX_0, int mIntEraseY_0, int mIntEraseX_1, int mIntEraseY_1) {
        return HexUtils.hexgetBytes("ERASE " + mIntEraseX_0 + "," + mIntEraseY_0 + "," + mIntEraseX_1 + "," + mIntEraseY_1 + "\r\n");

    }

    @Override
    public byte[] crtiReverse(int mIntReverseX_0, int mIntReverseY_0, int mIntReverseX_1, int mIntReverseY_1) {
        return HexUtils.hexgetBytes("REVERSE " + mIntReverseX_0 + "," + mIntReverseY_0 + "," + mIntReverseX_1 + "," + mIntReverseY_1 + "\r\n");
    }

    @Override
    public byte[] crtiBlock(int mIntBlockX, int mIntBlockY, int mIntBlockXSize, int mIntBlockYSize, String mStrBlockType, int mIntBlockXScala, int mIntBlockYScala, int mIntBlockSpace, int mIntBlockHigh, int mIntBlockW, String mStrBlockBlockvalue) {
        // As with BOX, a zero mIntBlockW drops that field and puts the text right after
        // mIntBlockHigh; the type and the text go in unquoted.
        if (mIntBlockW == 0) {
            return HexUtils.hexgetBytes("BLOCK " + mIntBlockX + "," + mIntBlockY + "," + mIntBlockXSize + "," + mIntBlockYSize + "," + mStrBlockType + "," + mIntBlockXScala + "," + mIntBlockYScala + "," + mIntBlockSpace + "," + mIntBlockHigh + "," + mStrBlockBlockvalue + "\r\n");
        } else {
            return HexUtils.hexgetBytes("BLOCK " + mIntBlockX + "," + mIntBlockY + "," + mIntBlockXSize + "," + mIntBlockYSize + "," + mStrBlockType + "," + mIntBlockXScala + "," + mIntBlockYScala + "," + mIntBlockSpace + "," + mIntBlockHigh + "," + mIntBlockW + "," + mStrBlockBlockvalue + "\r\n");
        }
    }

    /**
     * These fixed byte sequences are written in hex and go through hexStr2ByteArr, not hexgetBytes,
     * and they carry no CRLF.
     */
    @Override
    public byte[] critGetDevStat() {
        return HexUtils.hexStr2ByteArr("1B213F");
    }

    @Override
    public byte[] critRestart() {
        return HexUtils.hexStr2ByteArr("1B2143");
    }

    @Override
    public byte[] critReset() {
        return HexUtils.hexStr2ByteArr("1B2152");
    }

    @Override
    public byte[] crtiWaterMark(int mIntThreshold) {
        return HexUtils.hexgetBytes("WATERMARK " + mIntThreshold + "kmp" + "\r\n");
    }

    @Override
    public byte[] crtiText(int mIntTextX, int mIntTextY, String mTextFontStyleStr, int mIntFontJd, int mIntFontH, int mIntFontV, int mIntTextDark, String mTextData) {
        // Font name and text are wrapped in double quotes, and the extra numeric field before the
        // text is written only when mIntTextDark is nonzero.
        if (mIntTextDark == 0) {
            return HexUtils.hexgetBytes("TEXT " + mIntTextX + "," + mIntTextY + "," + "\"" + mTextFontStyleStr + "\"" + "," + mIntFontJd + "," + mIntFontH + "," + mIntFontV + "," + "\"" + mTextData + "\"" + "\r\n");
        } else {
            return HexUtils.hexgetBytes("TEXT " + mIntTextX + "," + mIntTextY + "," + "\"" + mTextFontStyleStr + "\"" + "," + mIntFontJd + "," + mIntFontH + "," + mIntFontV + "," + mIntTextDark + "," + "\"" + mTextData + "\"" + "\r\n");
        }
    }

    @Override
    public byte[] crtiBitmap(int mInitX, int mInitY, int mWidthBYTE, int mHeightByte, int model, String mInitValue, byte[] imageByte) {
        // The header ends with a comma so that the image bytes follow it directly; the sizes and
        // model are written as given and are not checked against imageByte.
        String mInitBeginStr = String.format("BITMAP %d,%d,%d,%d,%d,", mInitX, mInitY, mWidthBYTE, mHeightByte, model);
        byte[] mInitBegin = HexUtils.strTobytes(mInitBeginStr);
        // imageByte goes in as raw binary, not hex text, between the text header and a closing
        // CRLF.
        return HexUtils.byteMerger(HexUtils.byteMerger(mInitBegin, imageByte), "\r\n".getBytes());
    }

    @Override
    public byte[] crtiInitPage(int labelX, int labelY, int initX, int initY, boolean mIsMirror, boolean mIsback, int mInitPrintSpeed, int mInitMoveSpeed, boolean mIsCls) {
        // Worked case: (40, 30, 0, 0, false, true, -1, -1, true) yields CLS, SIZE 40mm,30mm,
        // REFERENCE 0,0 and DIRECTION 1,0, each ending in CRLF, with no SPEED line.
        byte[] mInitCls = crtiClear();
        byte[] mInitSetLabelSize = crtiSize(labelX, labelY);
        byte[] mInitSetInitPoint = crtiReference(initX, initY);
        // mIsMirror fills the mirror slot and mIsback fills the direction slot, so because of
        // crtiDirection's swap the back flag is written first.
        byte[] mInitSetDir = crtiDirection(mIsMirror ? 1 : 0, mIsback ? 1 : 0);
        byte[] mInitSetPrintSpeed = crtiSpeed(mInitPrintSpeed + "");
        byte[] mInitSetMoveSpeed = crtiSpeed(mInitMoveSpeed + "");
        // When mIsCls is false the CLS bytes are dropped and the block starts at SIZE; SIZE,
        // REFERENCE and DIRECTION always follow in that order.
        if (mIsCls) {
            mInitCls = HexUtils.byteMerger(mInitCls, mInitSetLabelSize);
        } else {
            mInitCls = mInitSetLabelSize;
        }
        mInitCls = HexUtils.byteMerger(mInitCls, mInitSetInitPoint);
        mInitCls = HexUtils.byteMerger(mInitCls, mInitSetDir);
        // A value of -1 leaves a speed out. Both speeds otherwise use the same SPEED command,
        // print speed first, so passing both produces two SPEED lines.
        if (mInitPrintSpeed != -1) {
            mInitCls = HexUtils.byteMerger(mInitCls, mInitSetPrintSpeed);
        }
        if (mInitMoveSpeed != -1) {
            mInitCls = HexUtils.byteMerger(mInitCls, mInitSetMoveSpeed);
        }
        return mInitCls;
    }

    /**
     * This method is outside the overridden set. It scales the bitmap to 100 pixels wide, turns it
     * into text with HexUtils.getGrayString and returns one BITMAP line whose mode field is
     * mInitValue.
     */
    public byte[] crtiBitmap_a1(int mInitX, int mInitY, String mInitValue, Bitmap mInitBitmap) {

        if (mInitBitmap.getWidth() != 100) {
            // Both axes use the same factor to keep the aspect ratio: a 200x80 image gets sx 0.5
            // and becomes 100x40, and a 50-wide image is doubled.
            double sx = 100f / mInitBitmap.getWidth();
            System.out.println("sx---" + sx);
            Matrix matrix = new Matrix();
            matrix.setScale((float) sx, (float) sx);
            mInitBitmap = Bitmap.createBitmap(mInitBitmap, 0, 0, mInitBitmap.getWidth(), mInitBitmap.getHeight(), matrix, true);
        }
        String s = HexUtils.getGrayString(mInitBitmap);
        int width = mInitBitmap.getWidth();
        // Width stays in pixels while height is rounded up to eighths, so 40 rows give (40 + 7) /
        // 8 = 5 and 37 rows also give 5.
        int height = (mInitBitmap.getHeight() + 7) / 8;
        mInitValue.substring(0, 1);
        String mInitBeginStr = String.format("BITMAP %d,%d,%d,%d,%s,%s\r\n", mInitX, mInitY, width, height, mInitValue, s);
        // String.getBytes without a charset uses the platform default, whereas the other builders
        // go through HexUtils.
        return mInitBeginStr.getBytes();
    }
}
