/*
 * Kind of role event reported through reportedData, forwarded unchanged to the plugin.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 角色事件上报类型
 */
public enum Report {
    SELECT_SERVER_PAGE,
    CREATE_ROLE_PAGE,
    CREATE_ROLE,
    ENTER_GAME,
    UPGRADE_LEVEL
}
