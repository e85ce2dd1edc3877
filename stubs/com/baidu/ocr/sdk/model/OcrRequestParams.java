/* Stand-in for the Baidu OCR SDK (a cloud service behind sign-in): no key can be made, so the access token is refused and no recognition runs. */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {
    private File imageFile;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
