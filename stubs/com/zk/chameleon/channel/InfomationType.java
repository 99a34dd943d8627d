/*
 * 替身：飞趣渠道 SDK 的角色信息上报类型。
 */
package com.zk.chameleon.channel;

public enum InfomationType {
    ROLE_CREATE,
    ENTER_GAME_SERVER,
    ROLE_LEVEL_UP
}
