/*
 * 替身：飞趣渠道 SDK 的 Application（真实渠道 jar 拿不到）。只开放 attachBaseContext 给子类覆盖。
 */
package com.zk.chameleon.channel;

import android.app.Application;
import android.content.Context;

public class ChannelProxyApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
