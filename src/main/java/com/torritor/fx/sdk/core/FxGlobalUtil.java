/*
 * Singleton that keeps the application context and builds DebugConfig views over the shared
 * preferences file fx_debug_config, each seeded from the manifest meta-data entry of the same key.
 * init must run first, which FxSdkController.setup does, because every other method reads the
 * stored context.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.torritor.fx.sdk.core.listener.DebugConfig;
import com.torritor.fx.sdk.core.utils.AppUtil;

/**
 * 环境配置：SDK 后台地址（FX_SDK_HOSTS）和平台/demo 服务器地址（FX_PLATFORM_HOSTS）
 */
public class FxGlobalUtil {

    private static final FxGlobalUtil INSTANCE = new FxGlobalUtil();

    private Context context;

    public static FxGlobalUtil instance() {
        return INSTANCE;
    }

    void init(Context context) {
        // Stores the application context rather than the caller's context, so the singleton does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public DebugConfig getDebugConfig() {
        return debugConfig("FX_SDK_HOSTS");
    }

    public DebugConfig getPlatformDebugConfig() {
        return debugConfig("FX_PLATFORM_HOSTS");
    }

    public void showPlatformTip(Activity activity) {
        UriTipDialog.show(activity, "平台环境", getPlatformDebugConfig());
    }

    /**
     * Builds a fresh DebugConfig on each call, so a host saved through setConfig is seen by the
     * very next call; absent meta-data falls back to the default given here.
     */
    private DebugConfig debugConfig(String key) {
        return new DebugConfig(context.getSharedPreferences("fx_debug_config", Context.MODE_PRIVATE),
                key, AppUtil.getMetaData(context, key, ""));
    }
}
