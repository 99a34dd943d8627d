/*
 * Receives the login outcome, auth info for the game to exchange, a message, and whether the login
 * came from switching accounts.
 */
package com.torritor.fx.sdk.core.listener;

import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxResult;

/**
 * 登录结果回调
 */
public interface LoginCallback {

    void loginResult(FxResult fxResult, FxAuthInfo fxAuthInfo, String message, boolean isSwitchLogin);
}
