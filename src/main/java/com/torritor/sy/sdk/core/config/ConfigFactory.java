/*
 * Holds the SDK's runtime configuration and the login state for a session. constructorInit builds
 * the URL, SDK, app-market and user sub-configs. init then sends the app key and the package's
 * signing digests to a remote check, and applies the returned SdkConfig to the flags and shared
 * preferences. The saved user info lives as JSON in global shared preferences, and getUserId falls
 * back to a cached registration id. constructorInit must run before init or any accessor that
 * returns a sub-config, since those fields stay null until then.
 */
package com.torritor.sy.sdk.core.config;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.exception.SyHttpIoException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.http.entity.SdkConfigReq;
import com.torritor.sy.sdk.core.listener.UtilModule;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.othinLogin.OtherLogin;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

public class ConfigFactory implements UtilModule {

    public static final String TAG = "sy-config";

    public static final String SP_CACHE_SELECT_AUTO_LOGIN_KEY = "config_select_auto_login";
    public static final String SP_CACHE_USER_INFO_KEY = "config_user_info";
    public static final String SP_CACHE_SCREEN_BANGS = "screen_bangs";

    public static final String WECHAT_PKG_NAME = "com.tencent.mm";
    public static final String ALIPAY_PKG_NAME = "com.eg.android.AlipayGphone";

    private final UtilFactory utilFactory;
    private final ConfigParams configParams;

    private SyUrlConfig syUrlConfig;
    private AppMarket.Config appMarketConfig;
    private UserConfig userConfig;
    private SySDKConfig sySDKConfig;

    /**
     * Fallback id returned by getUserId when no saved user info supplies one; clearUserInfo resets
     * it to null.
     */
    private Integer registerCacheUserId;
    /**
     * Starts true, so isSignVerify reports true until the server answers 4001; volatile because
     * the network callback writes it.
     */
    private volatile boolean signVerify = true;
    private boolean isFullScreen = false;
    private boolean isAutoLogin = false;
    private Integer isFromBoxAuthPage = 0;
    private Integer isBoxAutoLogin = 0;
    private boolean isFromBoxExitPage = false;
    private boolean isChangeAccount = false;
    private String loginType = "默认示例登录";
    private Long eventTime = 0L;
    private boolean isWechatLogin = false;
    private String weChatCode = "";
    private boolean isUseNewWechatType = false;
    private boolean isPrivateAgree = false;

    public ConfigFactory(UtilFactory utilFactory, ConfigParams configParams) {
        this.utilFactory = utilFactory;
        this.configParams = configParams;
    }

    @Override
    public void constructorInit() {
        // This handler is passed only to UserConfig.
        SyHandler asyncHandler = utilFactory.async().newAsyncHandler("user_config_third");
        // Each sub-config receives this instance; init dereferences syUrlConfig and
        // appMarketConfig, so these assignments must precede it.
        syUrlConfig = new SyUrlConfig(this, utilFactory, configParams);
        sySDKConfig = new SySDKConfig(this, utilFactory, configParams);
        appMarketConfig = new AppMarket.Config(utilFactory);
        userConfig = new UserConfig(utilFactory, this, asyncHandler);
    }

    /**
     * 初始化
     */
    public void init(Application application, ConfigParams config) {
        // URL config is initialised from the passed params before the remote check is queued.
        syUrlConfig.initConfig(config);

        String appKey = utilFactory.base().appKey();
        SdkConfigReq sdkConfigReq = new SdkConfigReq();
        // The request carries the signing-certificate digests of the running package as one
        // string.
        sdkConfigReq.setSignSha256(Utils.getSignListToStr(application));
        utilFactory.http().sy().checkThirdSDK(appKey, sdkConfigReq)
                .enqueue(new EntityCallback<SyResp<SdkConfig>>() {

                    @Override
                    public void onResponse(SyResp<SdkConfig> resp) throws Exception {
                        // Ret 1 applies the config. Ret 4001 marks the signature as failed and
                        // schedules a toast and app exit. Any other code, or 4001 after
                        // scheduling, throws a SyHttpIoException carrying the response.
                        switch (resp.getRet()) {
                            case 1:
                                success(resp);
                                break;
                            case 4001:
                                signVerify = false;
                                // The toast and the exit are posted to the UI handler. The exit
                                // runs 3000 ms after the toast is posted, while the exception
                                // below is thrown at once.
                                SyHandler.getUi().post(() -> {
                                    Toast.makeText(application, "检查到包体已损坏，3秒后退出游戏", Toast.LENGTH_SHORT).show();
                                    SyHandler.getUi().postDelayed(() -> SyGlobalUtils.syUtil().exitApp(application), 3000);
                                });
                                throw new SyHttpIoException("签名异常、包体被修改");
                            default:
                                throw new SyHttpIoException("请求异常：" + resp);
                        }
                    }

                    void success(SyResp<SdkConfig> resp) {
                        Log.d(TAG, "success: otherLogin init");
                        // When the other-login module is live, applying the config waits for its
                        // asynchronous init. setLoginConfig runs in both the true and false result
                        // cases.
                        if (OtherLogin.otherLoginIsLive()) {
                            OtherLogin.singleInstance().init(application, res -> {
                                if (res) {
                                    String type = OtherLogin.singleInstance().otherLoginType();
                                    SdkConfig content = resp.getContent();
                                    // A live wechat_login module forces the server's login type to
                                    // 5 unless it is 2 or 3. For example, 1 becomes 5, while 2
                                    // stays 2.
                                    if ("wechat_login".equals(type) && (content.getLoginType() != 2 && content.getLoginType() != 3)) {
                                        content.setLoginType(5);
                                    }
                                    resp.setContent(content);
                                }
                                setLoginConfig(resp);
                            });
                        } else {
                            setLoginConfig(resp);
                        }
                    }

                    // Only here are isFullScreen and isAutoLogin set; until this callback
                    // completes, both keep their false defaults.
                    private void setLoginConfig(SyResp<SdkConfig> resp) {
                        SdkConfig content = resp.getContent();
                        Log.i(TAG, "checkThirdSDK: " + utilFactory.gson().toJson(resp));
                        // Null content or a non-Android os leaves every flag untouched. The match
                        // ignores case, but the inner check is exact, so "Android" updates the
                        // flags yet skips app-market status.
                        if (content != null && "android".equalsIgnoreCase(content.getOs())) {
                            if ("android".equals(content.getOs())) {
                                appMarketConfig.setStatus(content);
                            }
                            SyGlobalUtils.event().boxConfigInit(content);
                            isFullScreen = content.getFullScreen() == 1;
                            isAutoLogin = content.getAutoLogin() == 1;
                            Integer screen_bangs = content.getScreenBangs();
                            // Stored as 1 only when the server sends exactly 1; null or any other
                            // value stores 0.
                            utilFactory.activity().putSp(SP_CACHE_SCREEN_BANGS, screen_bangs != null && screen_bangs == 1 ? 1 : 0);
                            SyGlobalUtils.event().setLoginType(content);
                        }
                    }
                });
    }

    /**
     * 获取用户是否选择了自动登录
     *
     * @return 是否选择
     */
    public boolean isSelectAutoLogin() {
        // Returns false when nothing has been stored yet.
        return utilFactory.activity().globalSP().getBoolean(SP_CACHE_SELECT_AUTO_LOGIN_KEY, false);
    }

    /**
     * 设置用户是否选择了自动登录
     *
     * @param select 是否选择
     */
    public void setSelectAutoLogin(boolean select) {
        utilFactory.activity().putSp(SP_CACHE_SELECT_AUTO_LOGIN_KEY, select);
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(SyUserInfo userInfo) {
        // Overwrites any earlier entry with the Gson JSON of the given user info.
        utilFactory.activity().putSp(SP_CACHE_USER_INFO_KEY, utilFactory.gson().toJson(userInfo));
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息。
     */
    public SyUserInfo getUserInfo() {
        // Returns null both for a missing entry and for JSON that fails to parse, so isLogin is
        // false in either case.
        String sp = utilFactory.activity().globalSP().getString(SP_CACHE_USER_INFO_KEY, null);
        if (sp == null) {
            return null;
        }
        try {
            return utilFactory.gson().from(sp, SyUserInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 是否登录成功
     *
     * @return 是否登录成功
     */
    public boolean isLogin() {
        return getUserInfo() != null;
    }

    /**
     * 清楚用户登陆信息
     */
    public void clearUserInfo() {
        // apply() persists asynchronously. Only the user-info key and the cached registration id
        // are cleared; the auto-login choice stays.
        utilFactory.activity().globalSP().edit().remove(SP_CACHE_USER_INFO_KEY).apply();
        registerCacheUserId = null;
    }

    /**
     * 是否通过签名校验
     *
     * @return 是否通过签名校验
     */
    public boolean isSignVerify() {
        return signVerify;
    }

    /**
     * sdk web url config
     *
     * @return data
     */
    public SyUrlConfig webUrl() {
        return syUrlConfig;
    }

    /**
     * 获取上报信息
     *
     * @return 返回
     */
    public Long getEventTime() {
        return eventTime;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * 是否全屏模式 false 为显示状态栏
     *
     * @return 是否全屏
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setIsBoxAutoLogin(Integer isBoxAutoLogin) {
        this.isBoxAutoLogin = isBoxAutoLogin;
    }

    public Integer getIsBoxAutoLogin() {
        return isBoxAutoLogin;
    }

    public void setIsFromBoxAuthPage(Integer isFromBoxAuthPage) {
        this.isFromBoxAuthPage = isFromBoxAuthPage;
    }

    public Integer getIsFromBoxAuthPage() {
        return isFromBoxAuthPage;
    }

    /**
     * 是否APP强制登录
     *
     * @return 是否APP强制登录
     */
    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public boolean getIsFromBoxExitPage() {
        return isFromBoxExitPage;
    }

    public void setIsFromBoxExitPage(boolean isFromBoxExitPage) {
        this.isFromBoxExitPage = isFromBoxExitPage;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isChangeAccount() {
        return isChangeAccount;
    }

    public void setChangeAccount(boolean changeAccount) {
        isChangeAccount = changeAccount;
    }

    public void setWechatLogin(boolean wechatLogin) {
        isWechatLogin = wechatLogin;
    }

    public boolean isWechatLogin() {
        return isWechatLogin;
    }

    public void setWeChatCode(String weChatCode) {
        this.weChatCode = weChatCode;
    }

    public String getWeChatCode() {
        return weChatCode;
    }

    public void setIsUseNewWechatType(boolean useNewWechatType) {
        isUseNewWechatType = useNewWechatType;
    }

    public boolean isUseNewWechatType() {
        return isUseNewWechatType;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ConfigFactory setPrivateAgree(boolean privateAgree) {
        isPrivateAgree = privateAgree;
        return this;
    }

    public boolean isPrivateAgree() {
        return isPrivateAgree;
    }

    public SySDKConfig sdkConfig() {
        return sySDKConfig;
    }

    public AppMarket.Config getAppMarketConfig() {
        return appMarketConfig;
    }

    public void setRegisterCacheUserId(Integer userId) {
        registerCacheUserId = userId;
    }

    /**
     * Saved user info with an id wins. If no info is saved, or its id is null, the cached
     * registration id is used: saved info absent and cache 42 gives 42. With neither present, the
     * result is null.
     */
    public Integer getUserId() {
        SyUserInfo userInfo = getUserInfo();
        Integer userId = userInfo != null ? userInfo.getUserId() : null;
        if (userId == null && registerCacheUserId != null) {
            userId = registerCacheUserId;
        }
        return userId;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

}
