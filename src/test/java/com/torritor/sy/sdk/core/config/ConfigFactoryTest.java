/*
 * Tests ConfigFactory against a MockWebServer. Each check queues one response, runs init and waits
 * for the request. Tests then poll with Await because the response is handled on a network thread.
 * Assertions read ConfigFactory getters and the same sy_global preferences that ActivityUtil
 * writes. One test covers the account cache without any network.
 */
package com.torritor.sy.sdk.core.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.lanneza.third.fx.feiqu.Await;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SDK 配置检查（本机 MockWebServer 扮演 SDK 后台）和账号存储
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFactoryTest {

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same file that ActivityUtil.globalSP uses, so putSp writes are visible here.
     */
    private final SharedPreferences sp = app.getSharedPreferences("sy_global", Context.MODE_PRIVATE);
    private UtilFactory utilFactory;
    private ConfigFactory config;

    @Before
    public void setUp() throws Exception {
        server.start();
        // A new factory for each test, with a base URL ending in '/' as Retrofit requires.
        utilFactory = new UtilFactory(app, new ConfigParams(server.url("/").toString()));
        config = utilFactory.config();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues exactly one response, so each call should produce one request; takeRequest returns
     * null rather than failing if nothing arrives within 5 seconds.
     */
    private void check(String json) throws Exception {
        server.enqueue(new MockResponse().setBody(json));
        config.init(app, new ConfigParams(server.url("/").toString()));
        server.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void retOneAppliesConfigAndAppMarketOnlyForExactAndroid() throws Exception {
        // With os "Android" the login type, full screen and auto login are applied. Screen bangs
        // is stored as 0 even though 2 was sent, and no app market status is saved.
        check("{\"ret\":1,\"content\":{\"os\":\"Android\",\"login_type\":2,\"full_screen\":1,\"auto_login\":1,\"screen_bangs\":2}}");
        // Waits until the callback has applied the login type; the other values are checked after
        // that.
        Await.until(() -> "2".equals(config.getLoginType()));
        assertTrue(config.isFullScreen());
        assertTrue(config.isAutoLogin());
        assertEquals("2", config.getLoginType());
        assertEquals(0, sp.getInt(ConfigFactory.SP_CACHE_SCREEN_BANGS, -1));
        assertFalse(sp.contains(AppMarket.Config.SP_APP_MARKET_STATUS));

        // With os "android", screen_bangs 1 is cached, full_screen 0 turns full screen off and the
        // app market status is saved.
        check("{\"ret\":1,\"content\":{\"os\":\"android\",\"full_screen\":0,\"screen_bangs\":1}}");
        // login_type is missing here, so it reads as "0".
        Await.until(() -> "0".equals(config.getLoginType()));
        assertEquals(1, sp.getInt(ConfigFactory.SP_CACHE_SCREEN_BANGS, -1));
        assertFalse(config.isFullScreen());
        assertTrue(sp.contains(AppMarket.Config.SP_APP_MARKET_STATUS));
    }

    @Test
    public void ret4001FailsSignatureToastsAndExitsAfterThreeSeconds() throws Exception {
        // ret 4001 marks the signature as not verified.
        check("{\"ret\":4001,\"msg\":\"签名未登记\"}");
        // 提示由网络线程投递到主线程，等它出现
        Await.until(() -> {
            // Idling inside the polled condition runs, on each check, the toast posted from the
            // network thread.
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertFalse(config.isSignVerify());
        assertEquals("检查到包体已损坏，3秒后退出游戏", ShadowToast.getTextOfLatestToast());
        // The kill is scheduled rather than immediate; nothing happens until 3 seconds of
        // main-looper time have passed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void otherRetIsAnErrorThatChangesNothing() throws Exception {
        // A ret other than 1 or 4001 is treated as an error even though content is present.
        check("{\"ret\":500,\"content\":{\"os\":\"android\",\"full_screen\":1,\"screen_bangs\":1}}");
        // The error is logged under sy-http, with the message carried by the throwable.
        Await.until(() -> ShadowLog.getLogsForTag("sy-http").stream()
                .anyMatch(item -> String.valueOf(item.throwable).contains("请求异常")));
        // Nothing changes: full screen stays off, the signature stays verified and no screen bangs
        // value is cached.
        assertFalse(config.isFullScreen());
        assertTrue(config.isSignVerify());
        assertFalse(sp.contains(ConfigFactory.SP_CACHE_SCREEN_BANGS));
    }

    @Test
    public void accountStore() {
        // Malformed cached user JSON is read as logged out, without an exception.
        sp.edit().putString(ConfigFactory.SP_CACHE_USER_INFO_KEY, "not json").commit();
        assertFalse(config.isLogin());

        // A registration user id is returned before any login.
        config.setRegisterCacheUserId(42);
        assertEquals(Integer.valueOf(42), config.getUserId());
        // Saving a parsed account logs in, and its id 7 replaces the cached 42.
        config.saveUserInfo(utilFactory.gson().from("{\"user_id\":7}", SyUserInfo.class));
        assertTrue(config.isLogin());
        assertEquals(Integer.valueOf(7), config.getUserId());

        config.setSelectAutoLogin(true);
        // Clearing the account drops the login and the id but keeps the auto-login choice.
        config.clearUserInfo();
        assertFalse(config.isLogin());
        assertNull(config.getUserId());
        assertTrue(config.isSelectAutoLogin());
    }
}
