/* Stand-in for the Baidu OCR SDK (a cloud service behind sign-in): no key can be made, so the access token is refused and no recognition runs. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    /** The access token was refused or was never granted. */
    public static final int ACCESS_TOKEN_REFUSED = 110;
    /** The image file to recognise does not exist. */
    public static final int IMAGE_FILE_NOT_FOUND = 216201;

    private final long errorCode;

    public OCRError(long errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }
}
