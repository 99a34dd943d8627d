/*
 * Shows the selected host of a DebugConfig in an alert with one confirm button; the public
 * overload shows the SDK host, and FxGlobalUtil.showPlatformTip uses the package-private one for
 * the platform host.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.torritor.fx.sdk.core.listener.DebugConfig;

/**
 * 弹框显示当前选中的环境地址
 */
public class UriTipDialog {

    public static void show(Activity activity) {
        show(activity, "SDK 环境", FxGlobalUtil.instance().getDebugConfig());
    }

    static void show(Activity activity, String title, DebugConfig config) {
        // String concatenation calls Config.toString, which returns the raw address text.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("当前地址：" + config.getConfig())
                .setPositiveButton("确定", null)
                .show();
    }
}
