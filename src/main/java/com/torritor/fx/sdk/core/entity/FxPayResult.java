/*
 * Final outcome of a payment, passed to PayResultListener.finish with a message.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 支付结果
 */
public enum FxPayResult {
    SUCCESS,
    FAILURE
}
