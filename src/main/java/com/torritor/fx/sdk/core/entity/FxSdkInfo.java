/*
 * Device identifiers returned through getSDkInfo; the base plugin returns one with both fields
 * null.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 设备信息
 */
public class FxSdkInfo {

    private String imei;
    private String oaid;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * oaid has no setter here, so only imei can be filled through this class.
     */
    public String getOaid() {
        return oaid;
    }

    @Override
    public String toString() {
        return "FxSdkInfo{imei='" + imei + "', oaid='" + oaid + "'}";
    }
}
