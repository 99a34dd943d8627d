/*
 * Outcome of a login attempt, passed to LoginCallback.loginResult with the auth info.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 登录结果
 */
public enum FxResult {
    SUCCESS,
    CANCEL,
    FAILURE
}
