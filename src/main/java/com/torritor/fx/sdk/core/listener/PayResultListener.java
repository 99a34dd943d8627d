/*
 * Reports a payment outcome and message; FxSdkController.pay hands it to the plugin unchanged.
 */
package com.torritor.fx.sdk.core.listener;

import com.torritor.fx.sdk.core.entity.FxPayResult;

/**
 * 支付结果回调
 */
public interface PayResultListener {

    void finish(FxPayResult result, String message);
}
