/*
 * Hands every Application lifecycle step to ChannelProxyApplication first and then only writes a
 * log line, so all real setup happens in the parent class, and the parent has already run by the
 * time each log entry appears.
 */
package com.lanneza.third.fx.feiqu;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.zk.chameleon.channel.ChannelProxyApplication;

/**
 * 需要在AndroidManifest中声明使用的Application
 */
public class FeiQuGameApplication extends ChannelProxyApplication {

    private static final String TAG = "fx-third-飞趣";

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.w(TAG, "Application attachBaseContext: ");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged: ");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.w(TAG, "onTerminate: ");
    }

}
