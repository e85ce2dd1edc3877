package com.dorlato;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.HashMap;
import java.util.Map;

/**
 * 条形码生成 (Code 128, zxing)
 */
public class BarcodeCreater {

    // 条码下文字的高度
    private static final int TEXT_SIZE = 20;

    /**
     * 生成条形码
     *
     * @param context     上下文
     * @param contents    条码内容
     * @param width       条码宽度
     * @param height      条码高度 (bars only)
     * @param displayCode 是否在条码下显示内容
     * @param margin      左右空白 (zxing's quiet zone, in modules)
     * @return the barcode, TEXT_SIZE + 4 dots taller when the contents are shown; null when zxing
     * cannot encode it
     */
    public static Bitmap creatBarcode(Context context, String contents, int width, int height,
                                      boolean displayCode, int margin) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new Code128Writer().encode(contents, BarcodeFormat.CODE_128, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int textHeight = displayCode ? TEXT_SIZE + 4 : 0;
        int[] pixels = new int[w * (h + textHeight)];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.WHITE;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * w + x] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h + textHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h + textHeight);

        if (displayCode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(TEXT_SIZE);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(contents, w / 2f, h + TEXT_SIZE, paint);
        }
        return bitmap;
    }
}
