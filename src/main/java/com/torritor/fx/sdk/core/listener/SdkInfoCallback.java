/*
 * Returns device info with a success flag and a message; the base plugin always reports success.
 */
package com.torritor.fx.sdk.core.listener;

import com.torritor.fx.sdk.core.entity.FxSdkInfo;

/**
 * SDK 信息回调
 */
public interface SdkInfoCallback {

    void onResult(boolean success, FxSdkInfo sdkInfo, String message);
}
