/*
 * Static helpers used across the SDK: manifest meta-data lookup, Gson serialization and Retrofit
 * setup sharing one Gson, an MD5 hex digest, a local IPv4 lookup and process exit.
 */
package com.torritor.fx.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.google.gson.Gson;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppUtil {

    /**
     * One Gson instance serves toJson and the Retrofit converter, so both encode alike, including
     * HTML-style escaping of characters such as =.
     */
    private static final Gson GSON = new Gson();

    /**
     * 读取 manifest 的 meta-data，没有时返回默认值
     */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing metaData bundle and a missing key both lead to the default.
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string values are converted to text, so an integer entry 5 returns "5".
            return value == null ? defValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * md5，小写十六进制
     */
    public static String md5(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            // Each byte becomes two lowercase hex digits; Formatter treats a negative byte as
            // unsigned, so -1 gives ff and the result is always 32 characters long.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时为 127.0.0.1
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first match in interface enumeration order, which can differ between
            // devices; any exception ends the search and falls back.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "127.0.0.1";
    }

    public static Retrofit makeRetrofit(String baseUrl) {
        // Retrofit's baseUrl throws IllegalArgumentException when a URL with a path does not end
        // with a slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build();
    }

    /**
     * 关闭页面并结束进程
     */
    public static void exitApp(Context context) {
        // Only an Activity can finish its task's activities; any other context goes straight to
        // killing the process.
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        // Ends the process at once, so code after a call to exitApp does not run.
        Process.killProcess(Process.myPid());
    }
}
