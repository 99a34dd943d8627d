/*
 * 替身：飞趣渠道 SDK 的账号动作监听，渠道登出时回调 onAccountLogout。
 */
package com.zk.chameleon.channel;

import android.util.Log;

public class ZKChannelAccountActionListener {

    public void onAccountLogout() {
        Log.i("zk-channel", "onAccountLogout: ");
    }
}
