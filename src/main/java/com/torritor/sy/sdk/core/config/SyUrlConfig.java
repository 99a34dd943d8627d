/*
 * Copies the SDK backend address out of ConfigParams at construction and hands it back unchanged
 * from sdkHost().
 */
package com.torritor.sy.sdk.core.config;

import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;

/**
 * 接口地址配置
 */
public class SyUrlConfig {

    private String sdkHost;

    public SyUrlConfig(ConfigFactory configFactory, UtilFactory utilFactory, ConfigParams configParams) {
        initConfig(configParams);
    }

    /**
     * Public, so the stored address can be replaced after construction; a null config throws
     * NullPointerException here.
     */
    public void initConfig(ConfigParams config) {
        sdkHost = config.getSdkHost();
    }

    public String sdkHost() {
        return sdkHost;
    }
}
