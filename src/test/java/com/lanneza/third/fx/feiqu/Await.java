/*
 * Links network callback threads to Robolectric's paused main looper for tests that wait on
 * asynchronous results.
 */
package com.lanneza.third.fx.feiqu;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 等网络回调（OkHttp 线程）把条件变为真，最多 5 秒，然后跑完主线程上的消息
 */
public class Await {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 100 checks 50 ms apart limit the wait to about 5 seconds; a true condition ends the loop
        // early.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The condition is checked again after idling, so one that never turned true fails the
        // test.
        assertTrue(condition.getAsBoolean());
    }
}
