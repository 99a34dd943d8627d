/*
 * Immutable carrier for the chosen SDK backend address, handed to UtilFactory and the config
 * classes at startup.
 */
package com.torritor.sy.sdk.core.entity;

/**
 * 初始化参数：选中的 SDK 后台地址
 */
public class ConfigParams {

    private final String sdkHost;

    public ConfigParams(String sdkHost) {
        this.sdkHost = sdkHost;
    }

    public String getSdkHost() {
        return sdkHost;
    }
}
