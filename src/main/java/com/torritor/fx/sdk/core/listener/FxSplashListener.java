package com.torritor.fx.sdk.core.listener;

/**
 * 闪屏回调
 */
public interface FxSplashListener {
}
