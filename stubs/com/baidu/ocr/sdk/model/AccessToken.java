/* Stand-in for the Baidu OCR SDK (a cloud service behind sign-in): no key can be made, so the access token is refused and no recognition runs. */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
