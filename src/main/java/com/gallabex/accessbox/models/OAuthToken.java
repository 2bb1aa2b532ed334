/*
 * Mutable holder for one access-token string. It stays null until setAccessToken is called.
 */
package com.gallabex.accessbox.models;

/**
 * The token endpoint's answer, kept under the pref "newOauthToken". Only the access token is read.
 */
public class OAuthToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
