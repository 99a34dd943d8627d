package com.torritor.sy.sdk.core.listener;

/**
 * UtilFactory 管理的模块，创建后调用一次 constructorInit
 */
public interface UtilModule {

    void constructorInit();
}
