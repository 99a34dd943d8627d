/*
 * Account fields mapped by Gson from user_id and user_name; each stays null when absent, so
 * {"user_id":7} leaves userName null.
 */
package com.torritor.sy.sdk.core.web.login;

import com.google.gson.annotations.SerializedName;

/**
 * 登录账号
 */
public class SyUserInfo {

    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("user_name")
    private String userName;

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
