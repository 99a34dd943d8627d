/*
 * Body of the third-party config check; Gson writes signSha256 as sign_sha256 and leaves the field
 * out when it is null.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

public class SdkConfigReq {

    /**
     * 包签名证书的 SHA-256，多个用逗号分隔
     */
    @SerializedName("sign_sha256")
    private String signSha256;

    public void setSignSha256(String signSha256) {
        this.signSha256 = signSha256;
    }
}
