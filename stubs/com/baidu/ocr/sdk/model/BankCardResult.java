/* Stand-in for the Baidu OCR SDK (a cloud service behind sign-in): no key can be made, so the access token is refused and no recognition runs. */
package com.baidu.ocr.sdk.model;

public class BankCardResult extends OcrResponseResult {
}
