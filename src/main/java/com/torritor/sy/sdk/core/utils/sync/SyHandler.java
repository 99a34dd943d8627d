/*
 * Handler bound to a Looper chosen by the caller; getUi returns a new instance on the main looper
 * at every call.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.Looper;

public class SyHandler extends Handler {

    public SyHandler(Looper looper) {
        super(looper);
    }

    /**
     * 主线程 Handler
     */
    public static SyHandler getUi() {
        return new SyHandler(Looper.getMainLooper());
    }
}
