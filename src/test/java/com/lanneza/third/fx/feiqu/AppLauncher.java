/*
 * Starts MainActivity under Robolectric, waits for the network callback, drains the main looper
 * and prints every captured log line.
 */
package com.lanneza.third.fx.feiqu;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 在 Robolectric 里启动 FeiQuGameApplication 和 MainActivity，打印 app 的日志（README 的启动命令）
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // 等 SDK 配置检查的回应
        Thread.sleep(2000);
        // Advances the main looper's clock by one second, so messages the callback posted,
        // including ones delayed within that second, run before the logs are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A throwable, if there is one, is appended after the message.
            System.out.println(item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
    }
}
