/*
 * Holds an authorization state and the page to open when it is not yet authorized.
 */
package com.caldador.recycle.vo;

/**
 * 芝麻信用授权（isAuth：0 未授权，authUrl 为授权页；1 已授权）
 */
public class ZhimaVo {

    /**
     * isAuth is a String, so checks must compare it with "0" or "1" as text rather than as ints.
     */
    private String isAuth;
    private String authUrl;

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
