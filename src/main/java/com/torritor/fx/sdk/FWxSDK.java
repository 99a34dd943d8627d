/*
 * Holds one FxSdkController built when the class loads; every getInstance call returns that same
 * object, so all game code shares its plugin and login state.
 */
package com.torritor.fx.sdk;

import com.torritor.fx.sdk.core.FxSdkController;

/**
 * fx SDK 入口
 */
public class FWxSDK {

    private static final FxSdkController CONTROLLER = new FxSdkController();

    public static FxSdkController getInstance() {
        return CONTROLLER;
    }
}
