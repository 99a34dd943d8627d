/*
 * Groups the app-market helpers; Config saves the backend config for the app market into the
 * shared preferences.
 */
package com.torritor.sy.sdk.core.plugin;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.entity.SdkConfig;

/**
 * 应用市场
 */
public class AppMarket {

    public static class Config {

        public static final String SP_APP_MARKET_STATUS = "app_market_status";

        private final UtilFactory utilFactory;

        public Config(UtilFactory utilFactory) {
            this.utilFactory = utilFactory;
        }

        /**
         * 保存后台下发的应用市场状态
         */
        public void setStatus(SdkConfig config) {
            // Stores the whole SdkConfig as JSON text under app_market_status, so putSp takes its
            // String branch.
            utilFactory.activity().putSp(SP_APP_MARKET_STATUS, utilFactory.gson().toJson(config));
        }
    }
}
