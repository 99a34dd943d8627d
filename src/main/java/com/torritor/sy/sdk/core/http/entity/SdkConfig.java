/*
 * Backend config mapped by Gson from snake_case keys; int fields that are absent from the response
 * read as 0.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 后台下发的 SDK 配置
 */
public class SdkConfig {

    private String os;
    @SerializedName("login_type")
    private int loginType;
    @SerializedName("full_screen")
    private int fullScreen;
    @SerializedName("auto_login")
    private int autoLogin;
    /**
     * This field is boxed so that a response without screen_bangs leaves null, which tells a
     * missing value apart from 0.
     */
    @SerializedName("screen_bangs")
    private Integer screenBangs;

    public String getOs() {
        return os;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getFullScreen() {
        return fullScreen;
    }

    public int getAutoLogin() {
        return autoLogin;
    }

    public Integer getScreenBangs() {
        return screenBangs;
    }
}
