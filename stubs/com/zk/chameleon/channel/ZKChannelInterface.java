/*
 * 替身：飞趣渠道 SDK（登录和计费服务拿不到）。只有插件调用的方法：
 * 隐私协议直接同意；配置了 ZKFX_GAMEID 才初始化成功；登录给出替身账号和新的 session_id，
 * 并记住账号监听；登出回调监听的 onAccountLogout；支付一律回调未支付；退出弹框确认；
 * 生命周期方法什么都不做。
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lingwan.baselibrary.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ZKChannelInterface {

    private static final String TAG = "zk-channel";

    /**
     * 替身渠道账号
     */
    private static final String USER_ID = "zk10001";

    private static ZKChannelAccountActionListener accountListener;

    public static void showProtocol(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        Log.i(TAG, "showProtocol: 已同意隐私协议");
        callBack.onSuccess(0);
    }

    public static void init(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        if (TextUtils.isEmpty(Utils.getMetaData(activity, "ZKFX_GAMEID"))) {
            callBack.onFailure(-1, "未配置 ZKFX_GAMEID");
            return;
        }
        Log.i(TAG, "init: 初始化成功");
        callBack.onSuccess(0);
    }

    public static void login(Activity activity, ZKChannelUnionCallBack<JSONObject> callBack,
                             ZKChannelAccountActionListener listener) {
        accountListener = listener;
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("user_id", USER_ID);
            userInfo.put("session_id", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException e) {
            callBack.onFailure(-1, e.getMessage());
            return;
        }
        Log.i(TAG, "login: " + userInfo);
        callBack.onSuccess(userInfo);
    }

    public static void logout(Activity activity) {
        Log.i(TAG, "logout: ");
        ZKChannelAccountActionListener listener = accountListener;
        accountListener = null;
        if (listener != null) {
            listener.onAccountLogout();
        }
    }

    public static void buy(Activity activity, String orderNo, int amount, String productId, String productName,
                           int productCount, String productDesc, String roleId, String roleName, String roleLevel,
                           int balance, String vipLevel, String fightingPower, String serverId, String serverName,
                           String notifyUrl, String extend, JSONObject custom, ZKChannelUnionCallBack<Integer> callBack) {
        Log.i(TAG, String.format("buy: 单号=%s 金额(分)=%d 商品=%s/%s x%d %s 角色=%s/%s 等级=%s 货币=%d vip=%s 战力=%s 区服=%s/%s 回调=%s 拓展=%s 自定义=%s",
                orderNo, amount, productId, productName, productCount, productDesc, roleId, roleName, roleLevel,
                balance, vipLevel, fightingPower, serverId, serverName, notifyUrl, extend, custom));
        callBack.onFailure(-2, "未支付");
    }

    public static void uploadInformation(Activity activity, InfomationType type, JSONObject info) {
        Log.i(TAG, "uploadInformation: " + type + " " + info);
    }

    public static void exit(Activity activity, ZKChannelUnionCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> callBack.onSuccess(0))
                .setNegativeButton("取消", (dialog, which) -> callBack.onFailure(1, "取消退出"))
                .show();
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
