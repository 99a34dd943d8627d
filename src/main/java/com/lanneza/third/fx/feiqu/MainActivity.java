/*
 * Demo screen that drives the fx SDK controller from a grid of buttons. Each button forwards to
 * one controller call, such as login, logout, payment, VIP queries, the floating window, role
 * reports or a rewarded ad, using fixed sample data plus the level and money input fields. One
 * controller from FWxSDK.getInstance() is shared by every handler, and it also receives this
 * activity's lifecycle, result, permission, configuration and intent callbacks. Login outcomes
 * come back through loginResult, which on success signs the authorization data, exchanges it over
 * Retrofit for an account record and hands that record to the controller as JSON. Two
 * debug-environment dialogs let the tester pick another config, after which the app exits, as the
 * dialog title asks for a restart.
 */
package com.lanneza.third.fx.feiqu;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.torritor.fx.sdk.FWxSDK;
import com.torritor.fx.sdk.core.FxGlobalUtil;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.fx.sdk.core.UriTipDialog;
import com.torritor.fx.sdk.core.api.EntityCallback;
import com.torritor.fx.sdk.core.api.Resp;
import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxInitConfig;
import com.torritor.fx.sdk.core.entity.FxResult;
import com.torritor.fx.sdk.core.entity.PayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.listener.DebugConfig;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.fx.sdk.core.utils.AppUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Acts as its own LoginCallback: initFun registers it with the controller, so login and
 * switch-account outcomes are delivered to loginResult.
 */
public class MainActivity extends AppCompatActivity implements LoginCallback {

    public static final String TAG = "sy-wxfx-demo";

    /**
     * Fetched once when the activity object is constructed; the click handlers, the login callback
     * and the lifecycle forwarders all use this same controller.
     */
    private final FxSdkController instance = FWxSDK.getInstance();

    /**
     * The order of calls matters for the SDK hooks: lifecycle registration and init run before the
     * controller's own onCreate, and the login callback is set only afterwards in initFun. Once
     * init completes, its callback requests the SDK info and only logs it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "onCreate: ");
        setContentView(R.layout.wxfx_activity_main);
        instance.registerLifecycle(this);
        instance.init(this, new FxInitConfig(),() -> instance.getSDkInfo((success, sdkInfo, message) -> {
            Log.d(TAG, "loadMsg: " + sdkInfo.toString());
        }));
        instance.onCreate(this, savedInstanceState);
        initFun();
    }


    /**
     * Back is not passed to super, so the activity does not finish here by itself; the
     * controller's exitApp decides what happens.
     */
    @Override
    public void onBackPressed() {
        instance.exitApp(this);
    }

    /**
     * Wires every button to a controller call. The two DebugConfig objects are read once here and
     * captured by the config-switch handlers, so later clicks edit those same instances.
     */
    private void initFun() {
        Log.i(TAG, "initFun: ");
        instance.setLoginCallback(this);
        Button btn_host_show = findViewById(R.id.btn_host_show);
        DebugConfig host_show = FxGlobalUtil.instance().getDebugConfig();
        btn_host_show.setText(R.string.sy_demo_btn_host_show);
        Button btn_host_show_platform = findViewById(R.id.btn_host_show_platform);
        DebugConfig host_show_platform = FxGlobalUtil.instance().getPlatformDebugConfig();
        btn_host_show_platform.setText(R.string.sy_demo_btn_host_show_platform);

        findViewById(R.id.btn_host_show).setOnClickListener(view -> {
            UriTipDialog.show(MainActivity.this);
        });

        findViewById(R.id.btn_host_show_platform).setOnClickListener(view -> {
            FxGlobalUtil.instance().showPlatformTip(MainActivity.this);
        });

        findViewById(R.id.btn_config_switch).setOnClickListener(view -> onConfigClick(host_show, view));

        findViewById(R.id.btn_config_switch_platform).setOnClickListener(view -> onPlatformConfigClick(host_show_platform, view));

        // The same logout(false) call is also made when the token exchange in loginResult fails.
        findViewById(R.id.btn_logout).setOnClickListener(v -> {
            instance.logout(false);
        });

        findViewById(R.id.btn_login).setOnClickListener(v -> {
            instance.login(MainActivity.this);
        });

        findViewById(R.id.btn_vip_check).setOnClickListener(v -> {
            // The VIP answer arrives through a callback and is shown as a toast saying whether the
            // current account is VIP.
            instance.isVIP(isVip -> {
                Toast.makeText(MainActivity.this,
                        String.format("当前账号 %s VIP", isVip ? "是" : "不是"),
                        Toast.LENGTH_SHORT
                ).show();
            });
        });

        findViewById(R.id.btn_vip).setOnClickListener(v -> {
            instance.showVIPCustomerWindow(MainActivity.this);
        });

        findViewById(R.id.btn_switch_account).setOnClickListener(v -> {
            instance.switchingAccount(MainActivity.this);
        });

        findViewById(R.id.btn_pay).setOnClickListener(view -> {
            // A fresh PayParams is built on each tap, so the money field is read at the moment of
            // payment; the result and its message are both toasted and logged.
            instance.pay(MainActivity.this, makePayInfo(), (payResult, message) -> {
                Toast.makeText(MainActivity.this, "demo:" + message, Toast.LENGTH_SHORT).show();
                Log.d(TAG, String.format("payResult: %s(%s)", payResult, message));
            });
        });

        findViewById(R.id.btn_float_show).setOnClickListener(view -> {
            instance.showFloat(MainActivity.this);
        });

        findViewById(R.id.btn_float_dismiss).setOnClickListener(view -> {
            instance.dismissFloat();
        });

        // Sends all five report stages at once, but only while logged in; the single-stage buttons
        // below skip that check and build a new RoleMessage on each tap.
        findViewById(R.id.btn_report).setOnClickListener(view -> {
            reportLong();
        });
        findViewById(R.id.btn_report_server_page).setOnClickListener(view -> {
            instance.reportedData(Report.SELECT_SERVER_PAGE, makeRoleMessage());
        });

        findViewById(R.id.btn_report_create_role_page).setOnClickListener(view -> {
            instance.reportedData(Report.CREATE_ROLE_PAGE, makeRoleMessage());
        });

        findViewById(R.id.btn_report_create_role).setOnClickListener(view -> {
            instance.reportedData(Report.CREATE_ROLE, makeRoleMessage());
        });

        findViewById(R.id.btn_report_enter_game).setOnClickListener(view -> {
            instance.reportedData(Report.ENTER_GAME, makeRoleMessage());
        });

        findViewById(R.id.btn_report_upgrade_level).setOnClickListener(view -> {
            instance.reportedData(Report.UPGRADE_LEVEL, makeRoleMessage());
        });

        findViewById(R.id.btn_stimulate_ad).setOnClickListener(view -> {
            instance.showStimulateAd(MainActivity.this, reqParams());
        });
    }

    /**
     * Both config handlers ignore the clicked view and differ only in which DebugConfig they hand
     * to switchSdkConfig.
     */
    private void onConfigClick(DebugConfig config, View view) {
        switchSdkConfig(config);
    }

    private void onPlatformConfigClick(DebugConfig config, View view) {
        switchSdkConfig(config);
    }

    /**
     * The ad code id comes from the app's meta-data under the TT_PANGOLIN_AD_CODE key, and is
     * logged before use; the role and server fields are fixed sample values.
     */
    private RequestParams reqParams() {
        RequestParams requestParams = new RequestParams();
        String adId = AppUtil.getMetaData(MainActivity.this, "TT_PANGOLIN_AD_CODE", null);
        Log.d(TAG, "广告ID：" + adId);
        requestParams.setAdCodeId(adId);
        requestParams.setRoleId("1");
        requestParams.setRoleName("test Role");
        requestParams.setServerId("0");
        requestParams.setServerName("test server");
        return requestParams;
    }

    /**
     * Builds a sample role from fixed values; only the server creation time (the current moment)
     * and the VIP level vary. Note that the level input field sets vipLevel, not level, which
     * stays 10.
     */
    private RoleMessage makeRoleMessage() {
        RoleMessage roleMessage = new RoleMessage();
        roleMessage.setRoleId("1");
        roleMessage.setRoleName("Role Test");
        roleMessage.setServerId("10086");
        roleMessage.setServerName("中国移动");
        roleMessage.setLevel(10);
        roleMessage.setGuild("斧头帮");
        roleMessage.setMoney(BigDecimal.valueOf(0));
        roleMessage.setBattlePower(0L);
        roleMessage.setTotalRecharge(BigDecimal.valueOf(0));
        roleMessage.setVipLevel(1);
        roleMessage.setServerCreatedTime(new Date(System.currentTimeMillis()));
        roleMessage.setTurnLevel(0);
        // String.valueOf turns the field's Editable into text. An empty field keeps vipLevel at 1,
        // typing 5 gives vipLevel 5, and non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        String levelEditText = String.valueOf(((EditText) findViewById(R.id.edit_level)).getText());
        if (levelEditText != null) {
            String levelStr = levelEditText.toString();
            if (!TextUtils.isEmpty(levelStr)) {
                roleMessage.setVipLevel(Integer.parseInt(levelStr));
            }
        }
        return roleMessage;
    }

    /**
     * Shows a toast and sends nothing when the controller reports no login.
     */
    private void reportLong() {
        if (!instance.isLogin()) {
            Toast.makeText(this, "还未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // One RoleMessage is reused, so all five stages carry identical role data, sent in the
        // order server page, create-role page, create role, enter game, level up.
        RoleMessage roleMessage = makeRoleMessage();
        instance.reportedData(Report.SELECT_SERVER_PAGE, roleMessage);
        instance.reportedData(Report.CREATE_ROLE_PAGE, roleMessage);
        instance.reportedData(Report.CREATE_ROLE, roleMessage);
        instance.reportedData(Report.ENTER_GAME, roleMessage);
        instance.reportedData(Report.UPGRADE_LEVEL, roleMessage);
    }

    /**
     * Shows a spinner of the config's choices in a dialog; confirming a different choice stores it
     * and closes the app.
     */
    private void switchSdkConfig(DebugConfig config) {
        // 获取配置项
        List<DebugConfig.Config> configSet = config.getDebugConfigSet();
        // adapter
        ArrayAdapter<DebugConfig.Config> configArrayAdapter = new ArrayAdapter<>(
                MainActivity.this,
                android.R.layout.simple_spinner_item,
                configSet.toArray(new DebugConfig.Config[0])
        );
        // Preselect the entry whose value equals the config in use; if none matches, the spinner
        // starts at index 0. For example, if the active value equals the third entry's,
        // checkedItem becomes 2.
        int checkedItem = 0;
        for (int i = 0; i < configArrayAdapter.getCount(); i++) {
            DebugConfig.Config item = configArrayAdapter.getItem(i);
            if (config.getConfig().getConfig().equals(item.getConfig())) {
                checkedItem = i;
                break;
            }
        }
        // Spinner items use the platform's simple layouts and are labelled by each Config's
        // toString.
        configArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 创建Spinner
        Spinner spinner = new Spinner(MainActivity.this);
        // 绑定adapter
        spinner.setAdapter(configArrayAdapter);
        spinner.setSelection(checkedItem);
        // 弹窗
        new AlertDialog.Builder(MainActivity.this)
                .setView(spinner)
                .setTitle("环境切换（切换后需要重新启动）")
                .setPositiveButton("确认切换并退出应用", (dialog, which) -> {
                    // The selection is read only on confirm, so scrolling the spinner without
                    // confirming changes nothing.
                    DebugConfig.Config selectedItem = configArrayAdapter.getItem(spinner.getSelectedItemPosition());
                    // Choosing the active config again only shows a toast and returns, so nothing
                    // is written and the app keeps running.
                    if (selectedItem.getConfig().equals(config.getConfig().getConfig())) {
                        Toast.makeText(MainActivity.this, "配置没有变化", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The new value is written before the exit is scheduled. The one-second
                    // postDelayed on the main thread's Handler lets the toast appear before
                    // AppUtil.exitApp closes the app.
                    config.setConfig(selectedItem.getConfig());
                    // 提示用户重新启动
                    Toast.makeText(
                            MainActivity.this,
                            String.format("修改配置为(%s)，并已清除浏览器缓存， 稍后会退出游戏", selectedItem),
                            Toast.LENGTH_SHORT
                    ).show();
                    // 退出应用
                    new Handler().postDelayed(() -> AppUtil.exitApp(MainActivity.this), 1000);
                })
                .setNeutralButton("取消", (dialog, which) -> {
                })
                .create()
                .show();
    }

    /**
     * Sample order whose trade number is the current time in milliseconds, so taps in different
     * milliseconds get different numbers.
     */
    private PayParams makePayInfo() {
        PayParams payParams = new PayParams();
        payParams.setCpTradeNo(String.valueOf(System.currentTimeMillis()));
        payParams.setServerID("10086");
        payParams.setServerName("中国移动");
        payParams.setRoleID("1");
        payParams.setAccessToken("YOUR_ACCESS_TOKEN");
        payParams.setRoleLevel("111");
        payParams.setRoleVipLevel("1");
        payParams.setRoleName("Role Test");
        // Money defaults to 100 and the rate to 100; the money field below may replace money.
        payParams.setMoney(100);
        payParams.setRate(100);
        payParams.setProductDesc("春节优惠包");
        payParams.setProductID("6");
        payParams.setProductName("test_月卡_2");
        payParams.setProductNumber("1");
        payParams.setNotifyUrl("https://fxapi.sdkvendor.example/pay/demoNotify");
        CharSequence moneyEditText = ((EditText) findViewById(R.id.edit_money)).getText();
        if (moneyEditText != null) {
            String moneyStr = moneyEditText.toString();
            if (!TextUtils.isEmpty(moneyStr)) {
                // The text is parsed as a double and truncated toward zero by BigDecimal.intValue,
                // so 12.9 becomes 12 and 0.5 becomes 0; an empty field keeps 100, and non-numeric
                // text throws NumberFormatException.
                payParams.setMoney(BigDecimal.valueOf(Double.parseDouble(moneyStr)).intValue());
            }
        }

        return payParams;
    }

    /**
     * Only SUCCESS starts network work; CANCEL and FAILURE just show a toast.
     */
    @Override
    public void loginResult(FxResult fxResult, FxAuthInfo fxAuthInfo, String message, boolean isSwitchLogin) {
        Log.d(TAG, String.format("登录结果：[%s](%s) %s ", fxResult, message, AppUtil.toJson(fxAuthInfo)));
        switch (fxResult) {
            case SUCCESS:
                String authorizeCode = fxAuthInfo.getAuthorizeCode();
                String gameId = fxAuthInfo.getGameId();
                String gameSecret = fxAuthInfo.getGameSecret();
                String channel = fxAuthInfo.getChannel();
                String extInfo = fxAuthInfo.getExtInfo();
                String ipAddress = AppUtil.getLocalIpAddress();
                // Unix time in seconds, shared by both signatures and the timestamp form field;
                // for example 1234567 ms gives "1234".
                String time = String.valueOf(System.currentTimeMillis() / 1000L);
                String sign = AppUtil.md5(
                        "authorize_code=" + authorizeCode +
                                "&channel=" + channel +
                                "&ext_info=" + extInfo +
                                "&ip=" + ipAddress +
                                "&time=" + time +
                                "&xx_game_id=" + gameId +
                                "&xx_game_secret=" + gameSecret
                ).toLowerCase();
                // Logs the inputs of the first signature with the game secret replaced by
                // asterisks.
                Log.d(TAG, String.format("sign :\nauthorize_code=%s\nchannel=%s\next_info=%s\nip=%s\ntime=%s\nxx_game_id=%s\nxx_game_secret=%s", authorizeCode, channel, extInfo, ipAddress, time, gameId, "***"));
                // The exchange is sent to the base URL of the currently selected platform debug
                // config, so switching that environment changes where this request goes.
                String baseUrl = FxGlobalUtil.instance().getPlatformDebugConfig().getConfig().getConfig();
                Log.d(TAG, "AccessToken baseUrl:  " + baseUrl);
                // Keys are joined in alphabetical order and the game secret is appended with no
                // separator, then MD5-hashed and lower-cased. Concatenating null yields the text
                // "null", so the string holds device_id=null; with gameId 7 and secret s it ends
                // in "&xx_game_id=7s".
                String signNew = AppUtil.md5(
                        "authorize_code=" + authorizeCode +
                                "&channel_id=" + channel +
                                "&device_id=" + null +
                                "&ip=" + ipAddress +
                                "&timestamp=" + time +
                                "&xx_game_id=" + gameId +
                                gameSecret
                ).toLowerCase();
                // enqueue runs the request asynchronously. The device_id form field is sent as the
                // text "null", the same value used in signNew.
                AppUtil
                        .makeRetrofit(baseUrl)
                        .create(AccessToken.class)
                        .accessVerifyNew(gameId, authorizeCode, ipAddress, extInfo, channel, time, signNew, "null")
                        .enqueue(new EntityCallback<Resp<AccessToken.AccountTokenMessageNew>>() {
                            @Override
                            public void onResponse(
                                    Call<Resp<AccessToken.AccountTokenMessageNew>> call,
                                    Resp<AccessToken.AccountTokenMessageNew> response
                            ) throws Exception {
                                // A ret of 1 means the exchange succeeded and content holds the
                                // account record.
                                if (1 == response.getRet().intValue()) {
                                    AccessToken.AccountTokenMessageNew result = response.getContent();
                                    String accessToken = result.getAccessToken();
                                    String userId = result.getUserId();
                                    String fxUserId = result.getFxUserId();
                                    String userName = result.getUserName();
                                    String unique_flag = result.getUniqueFlag();
                                    String accountJson = new Gson().toJson(result);
                                    // The whole account record, serialized by Gson with its
                                    // snake_case key names, is what the controller receives to
                                    // finish logging in.
                                    instance.initUserInfo(MainActivity.this, accountJson);
                                } else {
                                    // Any ret other than 1 is raised as an Exception carrying the
                                    // server's message.
                                    throw new Exception(response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Call<Resp<AccessToken.AccountTokenMessageNew>> call, Throwable t) {
                                // The toast is posted to the UI thread through runOnUiThread, and
                                // the SDK session is logged out so it does not stay half logged
                                // in.
                                super.onFailure(call, t);
                                runOnUiThread(() -> Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show());
                                instance.logout(false);
                            }
                        });
                break;
            case CANCEL:
                Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show();
                break;
            case FAILURE:
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * This override and the three after it call super first, then forward the same arguments to
     * the controller so the SDK sees each event too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        instance.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        instance.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        instance.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        instance.onNewIntent(this, intent);
    }

    /**
     * demo 模拟请求 accessToken
     */
    public interface AccessToken {

        /**
         * Same exchange as accessVerifyNew but with field names channel and time, no device id,
         * and a response type without fx_user_id or unique_flag.
         */
        @FormUrlEncoded
        @POST("oauth/token")
        Call<Resp<AccountTokenMessage>> accessVerify(
                @Field("xx_game_id") String gameId,
                @Field("authorize_code") String authorizeCode,
                @Field("ip") String ip,
                @Field("ext_info") String extInfo,
                @Field("channel") String channel,
                @Field("time") String time,
                @Field("sign") String sign
        );

        /**
         * The path is relative to the Retrofit base URL; these form field names and values must
         * match those hashed into signNew, or the signature will not verify.
         */
        @FormUrlEncoded
        @POST("api/v1/user/login/oauth/c")
        Call<Resp<AccountTokenMessageNew>> accessVerifyNew(
                @Field("xx_game_id") String gameId,
                @Field("authorize_code") String authorizeCode,
                @Field("ip") String ip,
                @Field("ext_info") String extInfo,
                @Field("channel_id") String channel,
                @Field("timestamp") String time,
                @Field("sign") String sign,
                @Field("device_id") String deviceId
        );


        class AccountTokenMessageNew implements Serializable {
            @SerializedName("user_id")
            private String userId;
            @SerializedName("user_name")
            private String userName;
            @SerializedName("fx_user_id")
            private String fxUserId;

            @SerializedName("unique_flag")
            private String uniqueFlag;
            @SerializedName("access_token")
            private String accessToken;

            public String getFxUserId() {
                return fxUserId;
            }

            /**
             * Setters here return this so calls can be chained.
             */
            public AccountTokenMessageNew setFxUserId(String fxUserId) {
                this.fxUserId = fxUserId;
                return this;
            }

            public String getUniqueFlag() {
                return uniqueFlag;
            }

            public AccountTokenMessageNew setUniqueFlag(String uniqueFlag) {
                this.uniqueFlag = uniqueFlag;
                return this;
            }

            public String getUserId() {
                return userId;
            }

            public AccountTokenMessageNew setUserId(String userId) {
                this.userId = userId;
                return this;
            }

            public String getUserName() {
                return userName;
            }

            public AccountTokenMessageNew setUserName(String userName) {
                this.userName = userName;
                return this;
            }

            public String getAccessToken() {
                return accessToken;
            }

            public AccountTokenMessageNew setAccessToken(String accessToken) {
                this.accessToken = accessToken;
                return this;
            }

        }
    }

    /**
     * A non-static inner class of the activity, so each instance holds a reference to it. Its
     * three Gson keys are the same as the matching fields of AccountTokenMessageNew.
     */
    class AccountTokenMessage implements Serializable {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("access_token")
        private String accessToken;

        public String getUserId() {
            return userId;
        }

        public AccountTokenMessage setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public String getUserName() {
            return userName;
        }

        public AccountTokenMessage setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public AccountTokenMessage setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }
    }
}
