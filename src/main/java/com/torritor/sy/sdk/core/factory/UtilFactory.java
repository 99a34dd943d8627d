/*
 * Builds and owns the SDK's shared helpers for one Application: manifest metadata, background
 * handlers, the Retrofit client for the SDK backend, one Gson instance, the sy_global preferences
 * and config event hooks. The helpers are inner classes, so they read the factory's application
 * and configFactory when called rather than copying them. Construction hands the factory to
 * SyGlobalUtils, then creates ConfigFactory and runs its constructorInit. Http and Event both
 * route back into that ConfigFactory, and Http.sy() takes its base URL from it on every call.
 */
package com.torritor.sy.sdk.core.factory;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.http.SyApi;
import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * sy 核心的模块工厂：基础信息、异步、网络、Gson、SharedPreferences、事件和 ConfigFactory
 */
public class UtilFactory {

    private static final String TAG = "sy-util";

    private final Application application;
    /**
     * These helpers are created during field initialization, before the constructor body runs, so
     * they already exist when ConfigFactory is built and calls back into them.
     */
    private final Base base = new Base();
    private final Async async = new Async();
    private final Http http = new Http();
    private final GsonUtil gson = new GsonUtil();
    private final ActivityUtil activity = new ActivityUtil();
    private final Event event = new Event();
    private final ConfigFactory configFactory;

    public UtilFactory(Application application, ConfigParams configParams) {
        this.application = application;
        // This call comes before ConfigFactory is created, so a global lookup made during
        // ConfigFactory's construction or constructorInit already has this factory.
        SyGlobalUtils.init(this);
        configFactory = new ConfigFactory(this, configParams);
        // configFactory is assigned before constructorInit runs, so calls from that init back into
        // http() or event() find a non-null ConfigFactory.
        configFactory.constructorInit();
    }

    public Base base() {
        return base;
    }

    public Async async() {
        return async;
    }

    public Http http() {
        return http;
    }

    public GsonUtil gson() {
        return gson;
    }

    public ActivityUtil activity() {
        return activity;
    }

    public Event event() {
        return event;
    }

    public ConfigFactory config() {
        return configFactory;
    }

    /**
     * 结束进程
     */
    public void exitApp(Context context) {
        // The warning is logged first because nothing after killProcess runs in this process.
        Log.w(TAG, "exitApp: ");
        Process.killProcess(Process.myPid());
    }

    public class Base {

        /**
         * Reads a meta-data value from this application's own manifest entry. It returns null when
         * there is no metadata bundle, when the key is absent or when the package lookup fails.
         * Non-string values are turned into text with String.valueOf, so an integer 42 comes back
         * as "42".
         */
        public String metaData(String key) {
            try {
                Bundle metaData = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
                Object value = metaData == null ? null : metaData.get(key);
                return value == null ? null : String.valueOf(value);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public String appKey() {
            // Null when YW_APPKEY is not declared in the manifest.
            return metaData("YW_APPKEY");
        }
    }

    public class Async {

        /**
         * Each call starts a new HandlerThread that runs until its looper is quit, so a returned
         * handler should be reused. getLooper blocks until the new thread has prepared its looper.
         */
        public SyHandler newAsyncHandler(String name) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            return new SyHandler(thread.getLooper());
        }
    }

    public class Http {

        /**
         * SDK 后台接口，地址取当前选中的 SDK 环境
         */
        public SyApi sy() {
            // Builds a fresh client on every call and reads the selected host at that moment, so a
            // host changed later is used by the next call. Retrofit requires the base URL to end
            // with '/', otherwise baseUrl throws IllegalArgumentException.
            return new Retrofit.Builder()
                    .baseUrl(configFactory.webUrl().sdkHost())
                    .addConverterFactory(GsonConverterFactory.create(gson.gson))
                    .build()
                    .create(SyApi.class);
        }
    }

    public class GsonUtil {

        /**
         * The one Gson instance, shared by toJson, from and the Retrofit converter in Http.sy().
         */
        private final Gson gson = new Gson();

        public String toJson(Object object) {
            return gson.toJson(object);
        }

        /**
         * Returns null for a null or empty json string and throws JsonSyntaxException on malformed
         * text.
         */
        public <T> T from(String json, Class<T> clazz) {
            return gson.fromJson(json, clazz);
        }
    }

    public class ActivityUtil {

        public SharedPreferences globalSP() {
            return application.getSharedPreferences("sy_global", Context.MODE_PRIVATE);
        }

        /**
         * Booleans and Integers keep their type. Any other value, including Long, Float or null,
         * is stored as its String.valueOf text, so null becomes "null" and 5L becomes "5"; reading
         * such a key with getInt would throw ClassCastException. apply() updates memory at once
         * and writes to disk in the background.
         */
        public void putSp(String key, Object value) {
            SharedPreferences.Editor editor = globalSP().edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
            editor.apply();
        }
    }

    public class Event {

        /**
         * 盒子配置：盒子自动登录跟随后台的自动登录
         */
        public void boxConfigInit(SdkConfig config) {
            // The backend's int auto_login flag is passed through unchanged; a missing field
            // arrives from Gson as 0.
            configFactory.setIsBoxAutoLogin(config.getAutoLogin());
        }

        public void setLoginType(SdkConfig config) {
            // The int is converted to text, so 2 becomes "2"; a response without login_type yields
            // "0".
            configFactory.setLoginType(String.valueOf(config.getLoginType()));
        }
    }
}
