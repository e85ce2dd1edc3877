/* Stand-in for the Baidu OCR SDK (a cloud service behind sign-in): no key can be made, so the access token is refused and no recognition runs. */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

/**
 * Every recognize method goes through one private check that answers only through onError, never
 * onResult, unlike the real SDK, which sends the image to the service and returns its result
 * through onResult.
 */
public class OCR {
    private static OCR instance;
    private AccessToken accessToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** The service grants a token only to a registered key, and none can be made here. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        accessToken = null;
        listener.onError(new OCRError(OCRError.ACCESS_TOKEN_REFUSED, "access token refused: no registered key"));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener);
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        recognize(params, listener);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        recognize(params, listener);
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, listener);
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, listener);
    }

    public void recognizeLicensePlate(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, listener);
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, listener);
    }

    public void recognizeReceipt(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, listener);
    }

    private void recognize(OcrRequestParams params, OnResultListener<?> listener) {
        if (params.getImageFile() == null || !params.getImageFile().isFile()) {
            listener.onError(new OCRError(OCRError.IMAGE_FILE_NOT_FOUND, "image file not found: " + params.getImageFile()));
        } else {
            // This branch is taken for any image that exists, even after initAccessToken, because
            // initAccessToken never sets a token here.
            listener.onError(new OCRError(OCRError.ACCESS_TOKEN_REFUSED, "no access token: call initAccessToken first"));
        }
    }
}
