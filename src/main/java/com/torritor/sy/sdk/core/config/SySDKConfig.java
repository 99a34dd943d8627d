/*
 * Constructed with the config factory, utility factory and startup parameters; it keeps none of
 * them as state.
 */
package com.torritor.sy.sdk.core.config;

import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;

/**
 * SDK 配置
 */
public class SySDKConfig {

    public SySDKConfig(ConfigFactory configFactory, UtilFactory utilFactory, ConfigParams configParams) {
    }
}
