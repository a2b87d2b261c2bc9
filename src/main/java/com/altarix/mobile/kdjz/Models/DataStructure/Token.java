package com.altarix.mobile.kdjz.Models.DataStructure;

import android.content.Context;

/**
 * The server's access and refresh token. A new Token carries the guest token, which the server
 * takes for a user who is not logged in.
 */
public class Token {

    public static final String DEFAULT_ACCESS_TOKEN = "guest_access_token";

    public static Context ctx;

    private String accessToken = DEFAULT_ACCESS_TOKEN;

    private String refreshToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
