/*
 * Reads this package's signing certificates and returns the SHA-256 of each one as lower-case hex,
 * joined with commas.
 */
package com.torritor.sy.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

public class Utils {

    /**
     * 包签名证书的 SHA-256（小写十六进制），多个用逗号分隔
     */
    public static String getSignListToStr(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // A null signature array yields an empty string. Two certificates give two
            // 64-character digests separated by one comma, 129 characters in all.
            for (int i = 0; signatures != null && i < signatures.length; i++) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[i].toByteArray())) {
                    // %02x prints a byte as unsigned two-digit hex, so -1 gives "ff" and 10 gives
                    // "0a".
                    builder.append(String.format("%02x", b));
                }
            }
        } catch (Exception e) {
            // On any failure the error is logged and whatever was built so far is returned,
            // possibly an empty string.
            Log.e("sy-utils", "读取签名失败", e);
        }
        return builder.toString();
    }
}
