/*
 * Lets a plugin report a channel logout; the controller clears the saved account when it fires.
 */
package com.torritor.fx.sdk.core.listener;

/**
 * 渠道登出回调
 */
public interface LogoutCallback {

    void logout();
}
