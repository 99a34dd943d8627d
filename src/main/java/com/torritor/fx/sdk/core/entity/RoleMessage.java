/*
 * Role snapshot the game passes to reportedData; the controller keeps the latest one and reads its
 * vipLevel for the VIP checks, and the plugin receives it unchanged.
 */
package com.torritor.fx.sdk.core.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 角色信息
 */
public class RoleMessage {

    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Primitive ints default to 0, so a role whose level, vipLevel or turnLevel was never set
     * reports 0.
     */
    private int level;
    private String guild;
    /**
     * money, totalRecharge, serverCreatedTime and turnLevel have setters but no getters in this
     * class.
     */
    private BigDecimal money;
    /**
     * Boxed Long, so unlike the int fields it can be null.
     */
    private Long battlePower;
    private BigDecimal totalRecharge;
    /**
     * 1 or more counts as VIP while logged in, and 0, the default, does not; showVIPCustomerWindow
     * prints it after the text VIP, for example VIP3.
     */
    private int vipLevel;
    private Date serverCreatedTime;
    private int turnLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getGuild() {
        return guild;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public Long getBattlePower() {
        return battlePower;
    }

    public void setBattlePower(Long battlePower) {
        this.battlePower = battlePower;
    }

    public void setTotalRecharge(BigDecimal totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setServerCreatedTime(Date serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
    }

    public void setTurnLevel(int turnLevel) {
        this.turnLevel = turnLevel;
    }
}
