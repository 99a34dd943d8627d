/*
 * Constructed with the utility factory, config factory and an async handler, none of which it
 * stores.
 */
package com.torritor.sy.sdk.core.config;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

/**
 * 用户配置
 */
public class UserConfig {

    public UserConfig(UtilFactory utilFactory, ConfigFactory configFactory, SyHandler asyncHandler) {
    }
}
