/*
 * Drives the demo app end to end under Robolectric, with one MockWebServer per test answering both
 * SDK-backend and platform requests. setUp points the debug host preferences at that server and
 * then starts MainActivity. Tests click views, drain the main looper and check logs, toasts,
 * dialogs and recorded requests. Login is answered on a network thread, so it waits through Await.
 * Tests that restart the activity read the requests it produced from the server.
 */
package com.lanneza.third.fx.feiqu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torritor.fx.sdk.FWxSDK;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.fx.sdk.core.entity.PayParams;
import com.torritor.fx.sdk.core.entity.Report;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.entity.RoleMessage;
import com.torritor.fx.sdk.core.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 每个功能从 MainActivity 的按钮走到结果；SDK 后台和 demo 平台服务器由本机的 MockWebServer 扮演
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started in setUp and shut down in tearDown, so each test gets a fresh port and request
     * queue.
     */
    private final MockWebServer server = new MockWebServer();
    private final FxSdkController sdk = FWxSDK.getInstance();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // A dispatcher is used instead of queued responses because the number and order of
        // requests differ between tests. Paths starting with the OAuth login prefix get a
        // successful login for user 20001, zk10001; every other path gets a config with os android
        // and full_screen 1.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getPath().startsWith("/api/v1/user/login/oauth/c")
                        ? "{\"ret\":1,\"content\":{\"user_id\":20001,\"user_name\":\"zk10001\",\"access_token\":\"t\"}}"
                        : "{\"ret\":1,\"content\":{\"os\":\"android\",\"full_screen\":1}}";
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        // 环境设置指向本机服务器
        RuntimeEnvironment.getApplication().getSharedPreferences("fx_debug_config", Context.MODE_PRIVATE).edit()
                .putString("FX_SDK_HOSTS", server.url("/").toString())
                .putString("FX_PLATFORM_HOSTS", server.url("/").toString())
                .commit();
        // Started only after commit() has written the hosts, so the first launch sends its config
        // check to this server.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper runs whatever the click posted, such as toasts and dialogs,
        // before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String text) {
        // Substring match over every message logged under the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private static long countLogs(String tag, String text) {
        // A count, not mere presence, is what shows that a report was not sent twice.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    private void login() throws Exception {
        click(R.id.btn_login);
        // Login completes on a network callback, so this waits up to about 5 seconds.
        Await.until(sdk::isLogin);
    }

    /**
     * Parses a URL-encoded form body. split with limit 2 keeps '=' inside values, so "a=b%3D&c="
     * maps a to "b=" and c to "". Keys are not decoded, and a pair without '=' throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
        }
        return map;
    }

    @Test
    public void startInitsChannelAndRunsConfigCheckWithPackageSignature() throws Exception {
        assertTrue(logged("fx-third-飞趣", "onInitSuccess"));
        assertTrue(logged(MainActivity.TAG, "loadMsg: FxSdkInfo"));
        // The config check is the first request of a start. Its query carries the app key, and
        // with no signatures installed its body carries an empty sign_sha256.
        RecordedRequest check = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/v1/sdk/third/check?app_key=fxdemoappkey01", check.getPath());
        assertEquals("{\"sign_sha256\":\"\"}", check.getBody().readUtf8());

        // 装上签名证书后，下一次启动带上它的 SHA-256
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Changing the shadow package info makes the next start see this certificate.
        info.signatures = new Signature[]{new Signature("fx-demo-release-cert".getBytes(StandardCharsets.UTF_8))};
        Robolectric.buildActivity(MainActivity.class).setup();
        // The expected value is the 64-character hex digest of that certificate, computed during
        // startup.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8()
                .contains("c42e8a02ca622043cae47debec1265fe458f8e82928b8a34f3eb8eff72ea2a98"));
    }

    @Test
    public void loginPostsSignedAuthInfoAndSavesAccount() throws Exception {
        // Consumes the startup config-check request, so the next takeRequest returns the login
        // request.
        server.takeRequest(5, TimeUnit.SECONDS);
        login();
        Map<String, String> f = form(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("fxgame100", f.get("xx_game_id"));
        assertTrue(f.get("authorize_code").startsWith("fq1001__fq__zk10001__fq__"));
        // The sign is an MD5 over the form fields in alphabetical key order joined by '&'. The
        // game's secret is appended directly after the xx_game_id value, and device_id is sent as
        // the text null.
        assertEquals(AppUtil.md5("authorize_code=" + f.get("authorize_code") + "&channel_id=feiqu&device_id=null&ip="
                + f.get("ip") + "&timestamp=" + f.get("timestamp") + "&xx_game_id=fxgame100fxdemosecret7c1e"), f.get("sign"));
        // User 20001 comes from the dispatcher's login response.
        assertTrue(logged("fx-sdk", "用户ID：20001"));

        click(R.id.btn_logout);
        assertFalse(sdk.isLogin());
    }

    @Test
    public void switchAccountLogsOutThroughChannel() throws Exception {
        login();
        // Switching accounts logs out through the channel's logout callback, which leaves the SDK
        // logged out.
        click(R.id.btn_switch_account);
        assertTrue(logged("fx-third-飞趣", "飞趣登出回调"));
        assertFalse(sdk.isLogin());
    }

    @Test
    public void payHandsOrderToChannelAndUnpaidToastsFailure() {
        ((EditText) activity.findViewById(R.id.edit_money)).setText("648");
        // No payment completes here, so the channel reports failure and the demo shows its failure
        // toast.
        click(R.id.btn_pay);
        // The channel log shows the amount in cents as entered, then product id and name, count,
        // description and the role fields.
        assertTrue(logged("zk-channel", "金额(分)=648 商品=6/test_月卡_2 x1 春节优惠包 角色=1/Role Test 等级=111 货币=0 vip=1"));
        assertTrue(logged("zk-channel", "区服=10086/中国移动 回调=https://fxapi.sdkvendor.example/pay/demoNotify 拓展= 自定义={\"cpTradeNo\""));
        assertEquals("demo:支付失败", ShadowToast.getTextOfLatestToast());

        // 商品名、描述和令牌里的逗号、等号原样交给渠道
        PayParams payParams = new PayParams();
        payParams.setCpTradeNo("7");
        payParams.setAccessToken("dG9rZW4=");
        payParams.setProductName("月卡, 30天");
        payParams.setProductDesc("首充=双倍");
        payParams.setProductNumber("1");
        // The result callback is left empty because only what reaches the channel log is checked.
        sdk.pay(activity, payParams, (result, message) -> {
        });
        // The unset product id is printed as null.
        assertTrue(logged("zk-channel", "商品=null/月卡, 30天 x1 首充=双倍"));
        assertTrue(logged("zk-channel", "\"accessToken\":\"dG9rZW4=\""));
    }

    @Test
    public void reportsUploadOnlyCreateEnterAndLevelUpAfterLogin() throws Exception {
        // Before login, the combined report button only shows a not-logged-in toast.
        click(R.id.btn_report);
        assertEquals("还未登录", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_report_server_page);
        click(R.id.btn_report_create_role_page);
        // Server-page and create-role-page reports do not reach the channel.
        assertFalse(logged("zk-channel", "uploadInformation"));
        click(R.id.btn_report_create_role);
        // Role creation uploads even before login.
        assertTrue(logged("zk-channel", "uploadInformation: ROLE_CREATE"));

        login();
        click(R.id.btn_report);
        // After login, the combined report uploads role creation once more and enter-game and
        // level-up once each.
        assertEquals(2, countLogs("zk-channel", "uploadInformation: ROLE_CREATE"));
        assertEquals(1, countLogs("zk-channel", "uploadInformation: ENTER_GAME_SERVER"));
        assertEquals(1, countLogs("zk-channel", "uploadInformation: ROLE_LEVEL_UP"));

        RoleMessage noRole = new RoleMessage();
        sdk.reportedData(Report.CREATE_ROLE, noRole);
        // A RoleMessage with no fields set is not uploaded, so the count stays at 2.
        assertEquals(2, countLogs("zk-channel", "uploadInformation: ROLE_CREATE"));
    }

    @Test
    public void vipFollowsLoginAndReportedVipLevel() throws Exception {
        click(R.id.btn_vip_check);
        // VIP status is false without a login.
        assertEquals("当前账号 不是 VIP", ShadowToast.getTextOfLatestToast());
        login();
        // Entering the game after login reports the role data that makes the account VIP.
        click(R.id.btn_report_enter_game);
        click(R.id.btn_vip_check);
        assertEquals("当前账号 是 VIP", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_vip);
        // The VIP dialog shows the level and the logged-in user from the dispatcher.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("VIP1 用户 zk10001"));

        ((EditText) activity.findViewById(R.id.edit_level)).setText("0");
        // Reporting with 0 in the level field turns VIP status off again.
        click(R.id.btn_report_upgrade_level);
        click(R.id.btn_vip_check);
        assertEquals("当前账号 不是 VIP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatShowsOnceAndDismisses() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        click(R.id.btn_float_show);
        click(R.id.btn_float_show);
        // The second show adds no view, so the decor gains exactly one child.
        assertEquals(before + 1, decor.getChildCount());
        // The new floating view is the child at the old count, a TextView that reads FX.
        assertEquals("FX", ((TextView) decor.getChildAt(before)).getText().toString());
        click(R.id.btn_float_dismiss);
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void stimulateAdRewardsRoleAndRefusesEmptyCodeId() {
        click(R.id.btn_stimulate_ad);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        // The ad dialog shows the slot id; its positive button grants the reward for the demo role
        // and server.
        assertEquals("广告位：ad945001", shadowOf(ad).getMessage().toString());
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("激励视频奖励已发放：角色 test Role(1) 区服 test server(0)", ShadowToast.getTextOfLatestToast());

        // RequestParams without a code id is refused with a toast.
        sdk.showStimulateAd(activity, new RequestParams());
        assertEquals("广告位 ID 为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostTipsShowSelectedHosts() {
        click(R.id.btn_host_show);
        // The SDK host dialog shows the server URL written in setUp.
        assertEquals("当前地址：" + server.url("/"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(R.id.btn_host_show_platform);
        // The platform host dialog is identified by its title.
        assertEquals("平台环境", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void switchedSdkEnvironmentIsUsedByNextStart() throws Exception {
        String other = server.url("/other/").toString();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("FX_SDK_HOSTS", "http://localhost:18080/," + other);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.btn_config_switch);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) shadowOf(dialog).getView()).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The process kill is delayed, so one second of main-looper time passes before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Robolectric.buildActivity(MainActivity.class).setup();
        // 三次启动的配置检查，到达顺序不定
        Set<String> paths = new HashSet<>();
        // The three starts are setUp, the restart with two hosts and the start after switching,
        // and each sends one config check. takeRequest returns null on timeout, which the set also
        // accepts.
        for (int i = 0; i < 3; i++) {
            paths.add(server.takeRequest(5, TimeUnit.SECONDS).getPath());
        }
        assertTrue(paths.contains("/other/api/v1/sdk/third/check?app_key=fxdemoappkey01"));
    }

    @Test
    public void backAsksChannelExitAndCancelKeepsGame() {
        // Pressing back opens the channel's exit confirmation.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling leaves the activity running and the process alive.
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleAndResultsReachPlugin() {
        // A separate activity is taken through pause, stop and destroy; the channel plugin logs
        // each callback it receives.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertTrue(logged("fx-third-飞趣", "onPause"));
        assertTrue(logged("fx-third-飞趣", "onDestroy"));
        Intent request = new Intent(activity, FeiQuGameSplashActivity.class);
        activity.startActivityForResult(request, 7);
        // receiveResult needs a matching startActivityForResult first; the result is then
        // forwarded to the plugin.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(logged("fx-third-飞趣", "onActivityResult"));
    }
}
