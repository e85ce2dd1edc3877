/*
 * TsplCreaterFactory hands out TsplCreater as this type, so callers see only these signatures.
 * Most arguments are ints, crtiBline and crtiOffset take floats, and speed, density, code types,
 * barcode values and text are passed as strings whose format the caller supplies.
 */
package com.dorlato.sdk.api;

/**
 * TSPL commands, one method per command. Each returns the bytes to send to the printer.
 */
public abstract class AbsTsplCreater {

    public abstract byte[] crtiBold(int bold);

    public abstract byte[] crtiBline(float position, float YPostion);

    public abstract byte[] crtiOffset(float distance);

    public abstract byte[] crtiQRCode(int mIntCodeX, int mIntCodeY, String mStrCodeCType, int mIntCodeHalf, String mStrCodeXLen, int mIntCodeDir, String mStrCodeModel, String mStrCodeMask, String mStrCodeValue);

    public abstract byte[] crtiBarcode(int mIntBarcodeX, int mIntBarcodeY, String mStrBarcodeL, int mIntBarcodeH, int mIntBarcodeB, int mIntBarcodeOri, int mIntBarcodeW, int mIntBarcodeN, int alignment, String mStrBarcodeValue);

    public abstract byte[] crtiSelftest(String test);

    public abstract byte[] crtiDelay(int mIntDelayNum);

    public abstract byte[] crtiCut();

    public abstract byte[] crtiSound(int mIntSoundNum, int mIntHigh);

    public abstract byte[] crtiDirection(int mIntMirror, int mIntDir);

    public abstract byte[] crtiGap(int gapWidth, int mIntGapOut);

    public abstract byte[] crtiReference(int mIntPointX, int mIntPointY);

    public abstract byte[] crtiShift(int mIntShiftY);

    /**
     * mStrSpeedX is a String rather than a number; the CPCL counterpart crtiDensity likewise takes
     * a String, which CpclCreater writes unchanged after DENSITY.
     */
    public abstract byte[] crtiSpeed(String mStrSpeedX);

    public abstract byte[] crtiClear();

    public abstract byte[] crtiFeed(int mIntFeedjuli);

    public abstract byte[] crtiFormFeed();

    public abstract byte[] crtiBackFeed(int mIntBackjuli);

    public abstract byte[] crtiBackup(int mIntFallBack);

    public abstract byte[] crtiSize(int mIntPaperX, int mIntPaperY);

    public abstract byte[] crtiPrint(int mIntLabel, int mIntShuNum);

    public abstract byte[] crtiBar(int mIntBarX, int mIntBarY, int mIntBarWidth, int mIntBarHeight);

    public abstract byte[] crtiBox(int mIntBoxX, int mIntBoxY, int mIntBoxX_End, int mIntBoxY_End, int mBoxLineThickness, int mIntCircular);

    public abstract byte[] crtiDensity(String mPrintDensity);

    public abstract byte[] crtiCircle(int mCirCenX, int mCirCenY, int mCirR, int thickness);

    public abstract byte[] crtiEllipse(int mEllipseX_0, int mEllipseY_0, int mEllipseX_1, int mEllipseY_1, int thickness);

    public abstract byte[] crtiErase(int mIntEraseX_0, int mIntEraseY_0, int mIntEraseX_1, int mIntEraseY_1);

    public abstract byte[] crtiReverse(int mIntReverseX_0, int mIntReverseY_0, int mIntReverseX_1, int mIntReverseY_1);

    public abstract byte[] crtiBlock(int mIntBlockX, int mIntBlockY, int mIntBlockXSize, int mIntBlockYSize, String mStrBlockType, int mIntBlockXScala, int mIntBlockYScala, int mIntBlockSpace, int mIntBlockHigh, int mIntBlockW, String mStrBlockBlockvalue);

    /**
     * When the printer sits on a SerialHelper port, any reply comes back as handler messages with
     * what 0, and one reply may be split across several chunks of up to 512 bytes.
     */
    public abstract byte[] critGetDevStat();

    public abstract byte[] critRestart();

    public abstract byte[] critReset();

    public abstract byte[] crtiWaterMark(int mIntThreshold);

    public abstract byte[] crtiText(int mIntTextX, int mIntTextY, String mTextFontStyleStr, int mIntFontJd, int mIntFontH, int mIntFontV, int mIntTextDark, String mTextData);

    /**
     * imageByte can come from BitmapConvertUtil.TSCSDK_bmpToDatas or
     * BitmapUtil.GetTscBitmapPrintCmd; both write dark dots as 0 bits and pad each row to whole
     * bytes with 1 bits.
     */
    public abstract byte[] crtiBitmap(int mInitX, int mInitY, int mWidthBYTE, int mHeightByte, int model, String mInitValue, byte[] imageByte);

    public abstract byte[] crtiInitPage(int labelX, int labelY, int initX, int initY, boolean mIsMirror, boolean mIsback, int mInitPrintSpeed, int mInitMoveSpeed, boolean mIsCls);
}
