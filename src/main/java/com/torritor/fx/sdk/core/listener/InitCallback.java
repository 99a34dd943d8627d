/*
 * Called by the plugin once its initialization completes, after FxSdkController.init hands it
 * over.
 */
package com.torritor.fx.sdk.core.listener;

/**
 * 初始化完成回调
 */
public interface InitCallback {

    void initFinish();
}
