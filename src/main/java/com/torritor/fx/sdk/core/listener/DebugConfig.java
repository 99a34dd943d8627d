/*
 * Host list for one meta-data key plus the selected entry: the constructor splits the manifest
 * value on commas, getConfig returns the saved entry or else the first listed one, and setConfig
 * saves a new choice under the same key.
 */
package com.torritor.fx.sdk.core.listener;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境配置：manifest 里的地址列表，选中的保存在 SharedPreferences，没选过用第一个
 */
public class DebugConfig {

    private final SharedPreferences sp;
    private final String key;
    private final List<Config> debugConfigSet = new ArrayList<>();

    public DebugConfig(SharedPreferences sp, String key, String hosts) {
        this.sp = sp;
        this.key = key;
        // Each piece is trimmed, so "h1, h2" gives the entries h1 and h2 without the leading
        // space.
        for (String host : hosts.split(",")) {
            debugConfigSet.add(new Config(host.trim()));
        }
    }

    public List<Config> getDebugConfigSet() {
        return debugConfigSet;
    }

    public Config getConfig() {
        // Preferences are read on every call, so a value saved by setConfig is returned at once,
        // and the saved text is used even if the list no longer contains it.
        return new Config(sp.getString(key, debugConfigSet.get(0).getConfig()));
    }

    /**
     * The value is stored as given, without checking it against the list.
     */
    public void setConfig(String config) {
        // 切换后马上退出应用，这里同步写入
        sp.edit().putString(key, config).commit();
    }

    /**
     * Wraps one address; toString returns it unchanged so it can be shown directly in lists and
     * dialogs.
     */
    public static class Config {

        private final String config;

        public Config(String config) {
            this.config = config;
        }

        public String getConfig() {
            return config;
        }

        @Override
        public String toString() {
            return config;
        }
    }
}
