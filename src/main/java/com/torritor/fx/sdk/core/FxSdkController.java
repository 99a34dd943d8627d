/*
 * Front controller for the SDK: the first registerLifecycle call for an application loads the
 * platform plugin named by the manifest meta-data and builds the sy core UtilFactory from the
 * selected SDK host, and later game calls pass through to that plugin. Login state lives in the sy
 * core ConfigFactory: initUserInfo saves it, logout and a plugin-reported logout clear it, and
 * isLogin and the VIP checks read it. VIP status combines that login state with the role from the
 * latest reportedData call. plugin and utilFactory stay null until registerLifecycle has run, so
 * it must come before any other method.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.pangolin.RewardVideoAd;
import com.torritor.fx.sdk.core.entity.FxInitConfig;
import com.torritor.fx.sdk.core.entity.PayParams;
import com.torritor.fx.sdk.core.entity.PlatformPayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.listener.InitCallback;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.fx.sdk.core.listener.PayResultListener;
import com.torritor.fx.sdk.core.listener.SdkInfoCallback;
import com.torritor.fx.sdk.core.plugin.AbstractPlatformInterface;
import com.torritor.fx.sdk.core.utils.AppUtil;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * fx SDK 总控：第一次拿到 Activity 时加载 manifest 里 FX_PLATFORM_PLUGIN 指定的平台插件，
 * 并建立 sy 核心；之后游戏的每个调用都交给插件，登录状态存在 sy 核心的 ConfigFactory。
 */
public class FxSdkController {

    private static final String TAG = "fx-sdk";

    /**
     * Application the plugin was loaded for; registerLifecycle compares against it by identity to
     * decide whether setup must run again.
     */
    private Application application;
    private AbstractPlatformInterface plugin;
    private UtilFactory utilFactory;
    /**
     * 最近一次上报的角色，VIP 判断看它的 VIP 等级
     */
    private RoleMessage lastRole;
    /**
     * Label currently attached by showFloat, or null; dismissFloat uses it to remove the old view
     * before a new one is added.
     */
    private View floatView;

    /**
     * Receives the VIP decision synchronously, on the caller's thread, from isVIP.
     */
    public interface VipCallback {
        void onResult(boolean isVip);
    }

    /**
     * 加载插件（换了 Application 就重新加载），并把该 Activity 的生命周期转给插件
     */
    public void registerLifecycle(Activity activity) {
        // Runs setup on the first call and whenever the activity belongs to a different
        // Application object, reloading the plugin for it.
        if (application != activity.getApplication()) {
            setup(activity.getApplication());
        }
        // Each call registers its own callback that forwards events only for this one activity and
        // removes itself when that activity is destroyed; creation is not forwarded here, since
        // the controller's onCreate method passes it on separately.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a == activity) plugin.onStart(a);
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) plugin.onResume(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) plugin.onPause(a);
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) plugin.onStop(a);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                if (a == activity) plugin.onSaveInstanceState(a, outState);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    // The plugin gets onDestroy before the callback is removed, so the application
                    // stops holding this activity through the callback afterwards.
                    plugin.onDestroy(a);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Order matters: the application and the FxGlobalUtil context are set first because the plugin
     * lookup and configParams read manifest meta-data and preferences through them. A missing
     * FX_PLATFORM_PLUGIN entry gives a null class name, so Class.forName fails and setup throws
     * IllegalStateException.
     */
    private void setup(Application app) {
        application = app;
        FxGlobalUtil.instance().init(app);
        String pluginClass = AppUtil.getMetaData(app, "FX_PLATFORM_PLUGIN", null);
        try {
            // The plugin class needs a public no-argument constructor, since newInstance calls it;
            // any reflection error is wrapped together with the class name.
            plugin = (AbstractPlatformInterface) Class.forName(pluginClass).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("平台插件加载失败：" + pluginClass, e);
        }
        Log.i(TAG, "加载平台插件：" + pluginClass);
        plugin.initApplication(app);
        // The plugin reports a channel-side logout through this callback; it only logs and clears
        // the saved account, and the game is not notified here.
        plugin.setLogoutCallback(() -> {
            Log.w(TAG, "渠道登出，清除登录信息");
            config().clearUserInfo();
        });
        // Builds the sy core with the currently selected SDK host; config() reads through it, so
        // every login-state call depends on this step.
        utilFactory = new UtilFactory(app, configParams());
    }

    /**
     * Wraps the host text currently selected in the SDK DebugConfig, which is the first manifest
     * entry until another one has been saved.
     */
    private ConfigParams configParams() {
        return new ConfigParams(FxGlobalUtil.instance().getDebugConfig().getConfig().getConfig());
    }

    private ConfigFactory config() {
        return utilFactory.config();
    }

    /**
     * Re-initialises the sy config with a freshly read host before the plugin starts, so a host
     * switched since setup is picked up; the plugin decides when initCallback fires.
     */
    public void init(Activity activity, FxInitConfig initConfig, InitCallback initCallback) {
        config().init(application, configParams());
        plugin.init(activity, initConfig, initCallback);
    }

    public void getSDkInfo(SdkInfoCallback sdkInfoCallback) {
        plugin.getSDkInfo(sdkInfoCallback);
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        plugin.setLoginCallback(loginCallback);
    }

    public void login(Activity activity) {
        plugin.login(activity);
    }

    /**
     * 游戏换到 access token 后保存账号
     */
    public void initUserInfo(Activity activity, String accountJson) {
        // Parses the account JSON with the sy core parser and saves it so isLogin reflects it,
        // then passes the raw JSON, the user id as text and an empty sign message to the plugin.
        SyUserInfo userInfo = utilFactory.gson().from(accountJson, SyUserInfo.class);
        config().saveUserInfo(userInfo);
        Log.i(TAG, "登录成功，用户ID：" + userInfo.getUserId());
        plugin.initUserInfo(activity, accountJson, String.valueOf(userInfo.getUserId()), "");
    }

    public boolean isLogin() {
        return config().isLogin();
    }

    /**
     * Clears the saved account before telling the plugin, so isLogin is already false when the
     * plugin acts; lastRole is kept, but isVip also needs login and so reports false afterwards.
     */
    public void logout(boolean isUserLogOut) {
        config().clearUserInfo();
        plugin.logout(isUserLogOut);
    }

    public void switchingAccount(Activity activity) {
        plugin.switchingAccount(activity);
    }

    /**
     * 订单明细按插件的解析规则写成 Map 文本，expandFromGame 放最后
     */
    public void pay(Activity activity, PayParams payParams, PayResultListener listener) {
        // LinkedHashMap keeps insertion order, so the expandFromGame JSON always lists cpTradeNo,
        // accessToken, rate in that order.
        Map<String, Object> expand = new LinkedHashMap<>();
        expand.put("cpTradeNo", payParams.getCpTradeNo());
        expand.put("accessToken", payParams.getAccessToken());
        expand.put("rate", payParams.getRate());
        // Also insertion-ordered: toString gives text like {outTradeNo=A1, totalCharge=600, ...}
        // with keys in exactly this order and expandFromGame last.
        Map<String, Object> extInfo = new LinkedHashMap<>();
        // The game's order number appears twice, here and inside expandFromGame as cpTradeNo.
        extInfo.put("outTradeNo", payParams.getCpTradeNo());
        extInfo.put("totalCharge", payParams.getMoney());
        extInfo.put("productId", payParams.getProductID());
        extInfo.put("productName", payParams.getProductName());
        extInfo.put("productAmount", payParams.getProductNumber());
        extInfo.put("productDesc", payParams.getProductDesc());
        extInfo.put("roleId", payParams.getRoleID());
        extInfo.put("roleName", payParams.getRoleName());
        extInfo.put("roleLevel", payParams.getRoleLevel());
        extInfo.put("vipLevel", payParams.getRoleVipLevel());
        // balance is always 0 and extend always empty in this detail text.
        extInfo.put("balance", 0);
        extInfo.put("notify_url", payParams.getNotifyUrl());
        extInfo.put("extend", "");
        extInfo.put("expandFromGame", AppUtil.toJson(expand));
        // 插件按 ", " 和 "=" 拆分，并先把小写的 \u003d 还原成 "="：值里的逗号空格和等号写成大写的 JSON 转义，解析时还原
        extInfo.replaceAll((key, value) -> value instanceof String ? ((String) value).replace(", ", "\\u002C ")
                .replace("=", "\\u003D").replace("\\u003d", "\\u003D") : value);
        // totalFee and totalCharge both come from money, so the two amounts always match.
        PlatformPayParams platformPayParams = new PlatformPayParams();
        platformPayParams.setTotalFee(payParams.getMoney());
        platformPayParams.setServerId(payParams.getServerID());
        platformPayParams.setServerName(payParams.getServerName());
        // Map.toString supplies the braces and the ", " separators that the escaping above keeps
        // intact.
        platformPayParams.setExtInfo(extInfo.toString());
        plugin.pay(activity, platformPayParams, listener);
    }

    /**
     * Stores the role for every Report type, so VIP checks use whichever role was reported last.
     */
    public void reportedData(Report report, RoleMessage roleMessage) {
        lastRole = roleMessage;
        plugin.reportedData(report, roleMessage);
    }

    /**
     * Example: logged in with a last reported vipLevel of 2 gives true; vipLevel 0, no report yet,
     * or a logout gives false.
     */
    private boolean isVip() {
        return isLogin() && lastRole != null && lastRole.getVipLevel() >= 1;
    }

    public void isVIP(VipCallback callback) {
        callback.onResult(isVip());
    }

    public void showVIPCustomerWindow(Activity activity) {
        if (!isVip()) {
            Toast.makeText(activity, "当前账号不是 VIP", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after isVip passed, so lastRole is non-null here; the user name comes from
        // the saved account.
        new AlertDialog.Builder(activity)
                .setTitle("VIP 专属客服")
                .setMessage(String.format("VIP%d 用户 %s，专属客服为您服务", lastRole.getVipLevel(), config().getUserInfo().getUserName()))
                .setPositiveButton("确定", null)
                .show();
    }

    public void showFloat(Activity activity) {
        // Removing any earlier label first keeps at most one float view attached through this
        // controller.
        dismissFloat();
        TextView view = new TextView(activity);
        view.setText("FX");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        view.setPadding(24, 24, 24, 24);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // Kept so dismissFloat can remove it later, even when called on behalf of another
        // activity.
        floatView = view;
    }

    public void dismissFloat() {
        // Skips removal when nothing is shown or the view is already detached; the reference is
        // cleared in every case.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    /**
     * 激励视频：看完后给参数里的角色发奖励
     */
    public void showStimulateAd(Activity activity, RequestParams params) {
        // TextUtils.isEmpty treats null and empty alike, so either one shows a toast and no ad is
        // requested.
        if (TextUtils.isEmpty(params.getAdCodeId())) {
            Toast.makeText(activity, "广告位 ID 为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The reward callback only logs and toasts, using the role and server values captured from
        // params when the ad was requested.
        RewardVideoAd.show(activity, params.getAdCodeId(), codeId -> {
            String message = String.format("激励视频奖励已发放：角色 %s(%s) 区服 %s(%s)",
                    params.getRoleName(), params.getRoleId(), params.getServerName(), params.getServerId());
            Log.i(TAG, message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Forwarded unchanged; the plugin decides how the app exits.
     */
    public void exitApp(Activity activity) {
        plugin.exitApp(activity);
    }

    /**
     * This hook and the ones below are not covered by the callback from registerLifecycle, so the
     * game must call them from its own activity.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        plugin.onCreate(activity, savedInstanceState);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        plugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        plugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        plugin.onConfigurationChanged(activity, newConfig);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        plugin.onNewIntent(activity, intent);
    }
}
