/*
 * Connects the fx platform interface to the ZKChannelInterface channel SDK. init shows the
 * channel's privacy protocol and then initializes the channel. login turns the channel's user data
 * into an FxAuthInfo, pay rewrites the order text from payParams and calls buy, and reportedData
 * uploads role events. Calls must come in that order, because login does nothing until init has
 * succeeded and set isInit. The current Activity, the stored callbacks and a lazily built
 * FxSdkInfo are kept in fields and read later by channel callbacks, while Activity lifecycle
 * events are passed on to the channel one to one.
 */
package com.lanneza.third.fx.feiqu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.icu.text.NumberFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxInitConfig;
import com.torritor.fx.sdk.core.entity.FxPayResult;
import com.torritor.fx.sdk.core.entity.FxResult;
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
import com.torritor.fx.sdk.core.plugin.AbstractPlatformInterface;
import com.torritor.fx.sdk.core.utils.AppUtil;
import com.lingwan.baselibrary.utils.Utils;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.初始化
 * 2.登录
 * 3.数据上报
 * 4.角色创建角色提升等
 * 5.支付
 */
public class FeiQuGamePlugins extends AbstractPlatformInterface {

    private static final String TAG = "fx-third-飞趣";

    /**
     * Set to true only in doInit's success callback; while it is false, login returns at once, so
     * a failed init leaves login switched off.
     */
    private boolean isInit = false;
    /**
     * Latest Activity from init, login, initUserInfo, onCreate or onActivityResult; pay,
     * reportedData and getSDkInfo read it, so one of those must run first or they hit a null
     * Activity.
     */
    private Activity mActivity;
    private InitCallback initCallback;
    private LoginCallback loginCallback;
    /**
     * Created on the first getSDkInfo call and kept; login's success callback reads its IMEI and
     * OAID.
     */
    private FxSdkInfo fxSdkInfo;
    /**
     * Starts empty; login sends it when fxSdkInfo holds no OAID.
     */
    private String sdkOaid = "";

    /**
     * Holds the listener from the latest pay call; the buy callbacks read this field when they
     * fire, so if a second pay starts before the first one ends, both results reach the second
     * listener.
     */
    private PayResultListener wxPayCallback;
    private LogoutCallback logoutCallback;
    /**
     * 链接字符
     */
    private String linkChar = "__fq__";

    /**
     * 判断账号是否已登录
     */
    private boolean isLogin = false;

    @Override
    public void initApplication(Application application) {
        Log.w(TAG, "initApplication: ");
    }

    @Override
    public void showSplashView(Activity activity, FxSplashListener splashListener) {
        Log.w(TAG, "showSplashView: ");
    }

    @Override
    public void init(Activity act, FxInitConfig initConfig, InitCallback initCallback) {
        Log.w(TAG, "init: ");

        this.initCallback = initCallback;

        mActivity = act;

        // The privacy protocol comes before everything else; channel init starts only after the
        // user accepts, and it is posted to the stored Activity's UI thread. A refusal ends the
        // process through System.exit(0), so initCallback never hears of it.
        ZKChannelInterface.showProtocol(act, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer stateCode) {
                mActivity.runOnUiThread(() -> doInit(mActivity));
            }

            @Override
            public void onFailure(int stateCode, String message) {
                Log.e(TAG, "隐私协议被拒绝");
                System.exit(0);
            }
        });

    }

    private void doInit(Activity act){
        ZKChannelInterface.init(act, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer stateCode) {
                Log.i(TAG, "onInitSuccess: " + stateCode);
                isInit = true;
                initCallback.initFinish();
            }

            @Override
            public void onFailure(int stateCode, String message) {
                // On failure initCallback is never called and isInit stays false, so the game gets
                // no init result and later login calls do nothing.
                Log.e(TAG, "onInitFailed: " + message);
            }
        });
    }

    @Override
    public void setLoginCallback(LoginCallback loginCallback) {
        Log.w(TAG, "setLoginCallback: ");
        this.loginCallback = loginCallback;
    }

    @Override
    public void login(Activity activity) {
        Log.w(TAG, "login ");
        this.mActivity = activity;
        // Without a finished init, nothing is sent to the login callback.
        if (!isInit) {
            Log.e(TAG, "login: 初始化还未成功");
            return;
        }
        // getSDkInfo fills fxSdkInfo at once, so the success callback below finds it non-null with
        // its IMEI set; the callback argument itself is an empty lambda.
        this.getSDkInfo((success, info, message) -> {
        });

        ZKChannelInterface.login(mActivity, new ZKChannelUnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject userInfo) {

                String gameId = Utils.getMetaData(mActivity, "ZKFX_GAMEID");
                String userId = userInfo.optString("user_id");
                String sessionId = userInfo.optString("session_id");
                // Joins game id, channel user id and session id with linkChar: "100", "u1" and
                // "s9" give "100__fq__u1__fq__s9". A missing user_id or session_id becomes ""
                // through optString and leaves an empty segment.
                String token = gameId + linkChar + userId + linkChar + sessionId;
                FxAuthInfo fxAuthInfo = new FxAuthInfo(token, userId, userId);

                fxAuthInfo.setAppKey(AppUtil.getMetaData(mActivity, "YW_APPKEY", ""));

                // Extra info and game id are both read from the WX_FX_GAME_ID meta-data key, so
                // they always hold the same value.
                fxAuthInfo.setExtInfo(AppUtil.getMetaData(mActivity, "WX_FX_GAME_ID", ""));
                fxAuthInfo.setChannel(AppUtil.getMetaData(mActivity, "WX_FX_CHANNEL_ID", ""));
                fxAuthInfo.setGameId(AppUtil.getMetaData(mActivity, "WX_FX_GAME_ID", ""));
                fxAuthInfo.setGameSecret(AppUtil.getMetaData(mActivity, "WX_FX_GAME_SECRET", ""));
                Log.w(TAG, "onLoginSuccess: " + sdkOaid);

                // getDeviceId can return null, and getSDkInfo stores "" on API 29 and up; both end
                // up here as "".
                fxAuthInfo.setImei(TextUtils.isEmpty(fxSdkInfo.getImei()) ? "" : fxSdkInfo.getImei());
                // The OAID sent is fxSdkInfo's OAID when it has one, and sdkOaid otherwise.
                fxAuthInfo.setOaid(!TextUtils.isEmpty(fxSdkInfo.getOaid()) ? fxSdkInfo.getOaid() : sdkOaid);

                Log.i(TAG, "onLoginSuccess :\n " + AppUtil.toJson(fxAuthInfo));

                if (loginCallback != null) {
                    loginCallback.loginResult(FxResult.SUCCESS, fxAuthInfo, "登录成功", false);
                }
            }

            @Override
            public void onFailure(int stateCode, String message) {
                Log.e(TAG, "onLoginFailed: " + message);
                // A channel login failure is reported as FAILURE with null auth info;
                // setLoginCallback must have been called before this.
                loginCallback.loginResult(FxResult.FAILURE, null, "登录失败", false);
            }
        }, new ZKChannelAccountActionListener() {
            // A logout raised by the channel is passed on to the LogoutCallback from
            // setLogoutCallback, if one was set.
            @Override
            public void onAccountLogout() {
                super.onAccountLogout();
                Log.w(TAG, "飞趣登出回调 ");
                if (logoutCallback != null) {
                    logoutCallback.logout();
                }
            }
        });
    }

    @Override
    public void initUserInfo(Activity activity, String originalData, String uid, String signMsg) {
        Log.w(TAG, "initUserInfo: "
        );
        this.mActivity = activity;
        // Only marks the account as logged in; originalData, uid and signMsg are not kept.
        this.isLogin = true;

    }

    @Override
    public void pay(Activity activity, PlatformPayParams payParams, PayResultListener payResultListener) {

        Log.w(TAG, "pay: " + AppUtil.toJson(payParams));

        // A null activity or payParams ends the call with only a debug log, and payResultListener
        // is never called.
        if (activity == null || payParams == null) {
            Log.d(TAG, "pay>>>>activity or payMap is null");
            return;
        }
        //将分转换成元为单位
        fenToYuan(String.valueOf(payParams.getTotalFee()));

        this.wxPayCallback = payResultListener;

        try {
            //发送过来的字符串格式未规范化，需替换成 "key":"value" 格式才能解析

            String jsonStr = payParams.getExtInfo().replace("\\u003d","=").replace("{", "{\"")
                    .replace(", ", "\",\"")
                    .replace("=", "\":\"")
                    .replace("}\",\"", "}")
                    .replace("\"{", "{")
                    .replace("{\"\"", "{\"");

            // Every value was wrapped in quotes, so Gson returns those values as Strings, which is
            // why the counts below can go through Integer.parseInt.
            Map<String, Object> payMap = new Gson().fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
            }.getType());

            Log.w(TAG, "pay Map:" + payMap);


            // A missing key gives the text "null" from String.valueOf, and TextUtils.isEmpty does
            // not treat that as empty. Integer.parseInt then throws NumberFormatException, which
            // the JSONException catch does not handle.
            String totalCharge = String.valueOf(payMap.get("totalCharge"));
            String productAmount = String.valueOf(payMap.get("productAmount"));
            String vipLevel = String.valueOf(payMap.get("vipLevel"));
            String expandFromGame = AppUtil.toJson(payMap.get("expandFromGame"));

            // expandFromGame becomes the custom field passed to buy; text that is not valid JSON
            // throws a JSONException, which is rethrown as a RuntimeException.
            JSONObject ext = new JSONObject(expandFromGame);
            // Every get(...).toString() throws NullPointerException if its key is missing.
            // totalCharge is passed in fen with no conversion, an empty charge becomes 0 and an
            // empty quantity becomes 1. Role currency is fixed at 0 and battle power at "".
            ZKChannelInterface.buy(
                    mActivity,
                    payMap.get("outTradeNo").toString(),//单号
                    TextUtils.isEmpty(totalCharge) ? 0 : Integer.parseInt(totalCharge),//金额（分）
                    payMap.get("productId").toString(),//商品id
                    payMap.get("productName").toString(),//商品名称
                    TextUtils.isEmpty(productAmount) ? 1 : Integer.parseInt(productAmount),//商品数量
                    payMap.get("productDesc").toString(),//商品描述
                    payMap.get("roleId").toString(),//发货角色id

                    payMap.get("roleName").toString(),
                    payMap.get("roleLevel").toString(),//角色等级
                    0,//角色剩余货币数量
                    TextUtils.isEmpty(vipLevel) ? "" : vipLevel,//vip等级，等级中英文只能传一种
                    "",//角色战力
                    payParams.getServerId(),//区服id
                    payParams.getServerName(),//区服名称
                    payMap.get("notify_url").toString(),//充值回调地址
                    payMap.get("extend").toString(),//角色拓展字段
                    ext,//自定义传输字段---取expandFromGame
                    new ZKChannelUnionCallBack<Integer>() {
                        @Override
                        public void onSuccess(Integer stateCode) {
                            // The channel's state code and message are dropped; the game only gets
                            // SUCCESS or FAILURE with a fixed text.
                            wxPayCallback.finish(FxPayResult.SUCCESS, "支付成功");
                        }

                        @Override
                        public void onFailure(int stateCode, String message) {
                            wxPayCallback.finish(FxPayResult.FAILURE, "支付失败");
                        }
                    }
            );

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void reportedData(Report report, RoleMessage roleInfo) {
        Log.v(TAG, "reportedData: " + report + ": " + AppUtil.toJson(roleInfo));

        // An empty or null role id means no role exists yet, so no event of any kind is uploaded.
        if (TextUtils.isEmpty(roleInfo.getRoleId())) {
            Log.w(TAG, "当前暂未创角，不进行任何事件上报");
            return;
        }
        // The payload is built and sent later on the UI thread, so report and roleInfo are read
        // when the Runnable runs, not when this method returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three event types share this payload, and the balance is always "0".
                JSONObject jsonObject = new JSONObject();
                try {
                    //1区服名称
                    jsonObject.put("server_name", roleInfo.getServerName());
                    //2区服id
                    jsonObject.put("server_id", roleInfo.getServerId());
                    //3对应的角色等级
                    jsonObject.put("role_level", roleInfo.getLevel());
                    //4角色名称
                    jsonObject.put("role_name", roleInfo.getRoleName());
                    //5角色id
                    jsonObject.put("role_id", roleInfo.getRoleId());
                    //6对应的货币金额
                    jsonObject.put("balance", "0");
                    //对应的所属公会
                    jsonObject.put("union", roleInfo.getGuild());
                    //对应的vip等级
                    jsonObject.put("vip", roleInfo.getVipLevel());
                    //上传信息时，选择对应的角色战力
                    jsonObject.put("role_fighting_power", roleInfo.getBattlePower());

                    // Only create-role, enter-game and level-up are uploaded; any other Report
                    // value builds the payload and sends nothing.
                    switch (report) {
                        case CREATE_ROLE:
                            ZKChannelInterface.uploadInformation(
                                    mActivity,
                                    InfomationType.ROLE_CREATE,
                                    jsonObject
                            );
                            break;
                        case ENTER_GAME:
                            ZKChannelInterface.uploadInformation(
                                    mActivity,
                                    InfomationType.ENTER_GAME_SERVER,
                                    jsonObject
                            );
                            break;
                        case UPGRADE_LEVEL:
                            ZKChannelInterface.uploadInformation(
                                    mActivity,
                                    InfomationType.ROLE_LEVEL_UP,
                                    jsonObject
                            );
                            break;
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }
        });

    }

    @Override
    public void exitApp(Activity activity) {

        Log.w(TAG, "exitApp: ");
        // Success from the channel exit flow always ends the process. A failure ends it only when
        // stateCode is 0, and any other code leaves the game running.
        ZKChannelInterface.exit(activity, new ZKChannelUnionCallBack() {
            @Override
            public void onSuccess(Object stateCode) {
                System.exit(0);
            }

            @Override
            public void onFailure(int stateCode, String message) {
                if (stateCode == 0) {
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        super.setLogoutCallback(logoutCallback);
        Log.w(TAG, "setLogoutCallback: "
        );
        this.logoutCallback = logoutCallback;
    }

    /**
     * Only logs; the channel is not told about this logout.
     */
    @Override
    public void logout(boolean isUserLogOut) {
        Log.w(TAG, "logout: ");
    }

    @Override
    public void switchingAccount(Activity activity) {
        super.switchingAccount(activity);
        Log.w(TAG, "switchingAccount: ");
        //调用平台登出接口

        ZKChannelInterface.logout(activity);
    }

    /**
     * Each lifecycle method from here on forwards its event to the matching ZKChannelInterface
     * call. onCreate and onActivityResult also store the Activity for later pay, report and
     * SDK-info calls.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.w(TAG, "onCreate: ");
        this.mActivity = activity;
        ZKChannelInterface.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.w(TAG, "onStart: ");
        ZKChannelInterface.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.w(TAG, "onResume: ");
        ZKChannelInterface.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.w(TAG, "onPause: ");
        ZKChannelInterface.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        ZKChannelInterface.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Log.w(TAG, "onRestart: ");

        ZKChannelInterface.onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.w(TAG, "onNewIntent: ");
        super.onNewIntent(activity, intent);
        ZKChannelInterface.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.w(TAG, "onConfigurationChanged: ");
        ZKChannelInterface.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Focus changes go only to the base class and the log, not to the channel.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        Log.w(TAG, "onWindowFocusChanged: ");

    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Log.w(TAG, "onDestroy: ");

        ZKChannelInterface.onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.w(TAG, "onRequestPermissionsResult: ");

        ZKChannelInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.w(TAG, "onActivityResult: ");
        this.mActivity = activity;
        ZKChannelInterface.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);
        Log.w(TAG, "onSaveInstanceState: ");

        ZKChannelInterface.onSaveInstanceState(activity, outState);
    }

    @Override
    public void getSDkInfo(SdkInfoCallback sdkInfoCallback) {
        super.getSDkInfo(sdkInfoCallback);
        Log.w(TAG, "getSDkInfo: "
        );

        // Built once and then reused, so each call only refreshes the IMEI.
        if (this.fxSdkInfo == null) {
            this.fxSdkInfo = new FxSdkInfo();
        }

        // The IMEI is read only below API 29 and only when READ_PHONE_STATE is granted; otherwise
        // it is set to "". mActivity must already be set for both the permission check and the
        // service lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            Log.w(TAG, "getSDkInfo Imei: " + imei);
            fxSdkInfo.setImei(imei);
        } else {
            fxSdkInfo.setImei("");
        }

    }

    @Override
    public void onBackPressed(Activity activity) {
        super.onBackPressed(activity);
        Log.w(TAG, "onBackPressed: ");

        // Unlike exitApp, a failed exit never ends the process here, whatever the state code.
        ZKChannelInterface.exit(activity, new ZKChannelUnionCallBack() {
            @Override
            public void onSuccess(Object stateCode) {
                System.exit(0);
            }

            @Override
            public void onFailure(int stateCode, String message) {

            }
        });
    }

    /**
     * 将分转换成元为单位
     *
     * @param amount 分
     */
    private String fenToYuan(String amount) {
        // Parses and formats with the default-locale NumberFormat. "12345" becomes 12345 / 100.0 =
        // 123.45, formatted "123.45". "100" gives "1", because no fraction digits are forced, and
        // with grouping off 123456 gives "1234.56". If the text cannot be parsed, it is returned
        // unchanged.
        NumberFormat nf = NumberFormat.getInstance();
        try {
            Number parse = nf.parse(amount);
            double d = parse.doubleValue() / 100.0;
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(2);
            return nf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        try {
            // An app label given as a plain string leaves labelRes at 0, so getString throws and
            // the catch below returns null, as it does for any other lookup failure.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
