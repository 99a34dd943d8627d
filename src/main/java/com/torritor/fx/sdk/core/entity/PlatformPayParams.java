/*
 * Payment data for the plugin, built by FxSdkController.pay from PayParams.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 交给平台插件的支付参数，extInfo 是订单明细文本
 */
public class PlatformPayParams {

    /**
     * Always equal to PayParams.money.
     */
    private int totalFee;
    private String serverId;
    private String serverName;
    /**
     * Text like {outTradeNo=A1, totalCharge=600, ..., expandFromGame=<json>} in a fixed key order,
     * with ", " and = inside values escaped.
     */
    private String extInfo;

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
