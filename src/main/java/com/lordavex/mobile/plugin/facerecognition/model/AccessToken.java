package com.lordavex.mobile.plugin.facerecognition.model;

/**
 * 人脸识别接口的access token
 */
public class AccessToken {

    private String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
