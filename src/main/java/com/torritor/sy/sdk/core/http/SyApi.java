package com.torritor.sy.sdk.core.http;

import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.http.entity.SdkConfigReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * SDK 后台接口
 */
public interface SyApi {

    /**
     * 第三方 SDK 配置检查：校验签名并下发配置
     */
    @POST("api/v1/sdk/third/check")
    Call<SyResp<SdkConfig>> checkThirdSDK(@Query("app_key") String appKey, @Body SdkConfigReq req);
}
