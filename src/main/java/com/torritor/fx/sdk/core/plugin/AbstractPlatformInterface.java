/*
 * Contract a channel plugin implements: abstract methods cover application and SDK init, login,
 * user info, payment, role reports, exit, logout and a few activity hooks, while the rest have
 * empty or default bodies a plugin may override. FxSdkController creates the plugin by reflection,
 * calls initApplication and then setLogoutCallback once in setup, and afterwards forwards game
 * calls and lifecycle events to it.
 */
package com.torritor.fx.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torritor.fx.sdk.core.entity.FxInitConfig;
import com.torritor.fx.sdk.core.entity.FxSdkInfo;
import com.torritor.fx.sdk.core.entity.PlatformPayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.listener.FxSplashListener;
import com.torritor.fx.sdk.core.listener.InitCallback;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.fx.sdk.core.listener.LogoutCallback;
import com.torritor.fx.sdk.core.listener.PayResultListener;
import com.torritor.fx.sdk.core.listener.SdkInfoCallback;

/**
 * 平台插件基类：由 FxSdkController 按 manifest 的 FX_PLATFORM_PLUGIN 加载，SDK 的每个调用都交给它。
 * 生命周期等可选方法默认什么都不做。
 */
public abstract class AbstractPlatformInterface {

    /**
     * Called right after construction, before the controller builds the sy core.
     */
    public abstract void initApplication(Application application);

    public abstract void showSplashView(Activity activity, FxSplashListener splashListener);

    public abstract void init(Activity act, FxInitConfig initConfig, InitCallback initCallback);

    public abstract void setLoginCallback(LoginCallback loginCallback);

    public abstract void login(Activity activity);

    /**
     * Receives the raw account JSON from the game, the user id as text and, from the controller,
     * an empty sign message.
     */
    public abstract void initUserInfo(Activity activity, String originalData, String uid, String signMsg);

    /**
     * extInfo arrives with ", " and = inside values escaped, so splitting on ", " and = before
     * undoing the escapes recovers each original value.
     */
    public abstract void pay(Activity activity, PlatformPayParams payParams, PayResultListener payResultListener);

    public abstract void reportedData(Report report, RoleMessage roleInfo);

    public abstract void exitApp(Activity activity);

    /**
     * Called after the controller has already cleared the saved account.
     */
    public abstract void logout(boolean isUserLogOut);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * The default ignores the callback, so channel logouts clear the saved account only in plugins
     * that override this and keep the callback.
     */
    public void setLogoutCallback(LogoutCallback logoutCallback) {
    }

    public void switchingAccount(Activity activity) {
    }

    /**
     * 回调设备信息；子类在此之后补充自己的信息
     */
    public void getSDkInfo(SdkInfoCallback sdkInfoCallback) {
        // Reports success with both device fields null; overriding plugins supply their own
        // values.
        sdkInfoCallback.onResult(true, new FxSdkInfo(), "获取成功");
    }

    /**
     * onStart, onResume, onPause, onStop, onSaveInstanceState and onDestroy arrive through the
     * callback from FxSdkController.registerLifecycle, and only for the activity that was
     * registered.
     */
    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onBackPressed(Activity activity) {
    }
}
