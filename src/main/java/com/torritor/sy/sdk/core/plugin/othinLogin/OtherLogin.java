/*
 * Loads by reflection the login plugin class named in the SY_OTHER_LOGIN manifest metadata and
 * caches it in a static field. A null result means no plugin is enabled.
 */
package com.torritor.sy.sdk.core.plugin.othinLogin;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;

/**
 * 其他登录模块（如微信登录）：类名配置在 manifest 的 SY_OTHER_LOGIN，没有配置就不启用
 */
public abstract class OtherLogin {

    private static OtherLogin instance;

    public interface InitCallback {
        void onResult(boolean res);
    }

    public static boolean otherLoginIsLive() {
        return singleInstance() != null;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Nothing is cached when
     * the name is missing or the load fails, so each later call reads the metadata again and
     * retries.
     */
    public static synchronized OtherLogin singleInstance() {
        if (instance == null) {
            String className = SyGlobalUtils.syUtil().base().metaData("SY_OTHER_LOGIN");
            if (TextUtils.isEmpty(className)) {
                return null;
            }
            try {
                // The named class needs an accessible no-argument constructor and must extend
                // OtherLogin. Otherwise the exception, ClassCastException included, is logged and
                // null is returned.
                instance = (OtherLogin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e("sy-other-login", "其他登录模块加载失败：" + className, e);
            }
        }
        return instance;
    }

    public abstract void init(Application application, InitCallback callback);

    public abstract String otherLoginType();
}
