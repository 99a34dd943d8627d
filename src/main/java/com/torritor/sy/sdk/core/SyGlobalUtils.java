/*
 * Static holder for one UtilFactory: init stores it and syUtil and event read it, so syUtil
 * returns null and event throws NullPointerException until init has run.
 */
package com.torritor.sy.sdk.core;

import com.torritor.sy.sdk.core.factory.UtilFactory;

/**
 * sy 核心的静态入口
 */
public class SyGlobalUtils {

    private static UtilFactory utilFactory;

    /**
     * A later call replaces the stored factory for every caller.
     */
    public static void init(UtilFactory factory) {
        utilFactory = factory;
    }

    public static UtilFactory syUtil() {
        return utilFactory;
    }

    public static UtilFactory.Event event() {
        return utilFactory.event();
    }
}
