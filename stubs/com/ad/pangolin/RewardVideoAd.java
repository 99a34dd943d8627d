/*
 * 替身：激励视频广告网络（拿不到）。按广告位 ID 展示一个广告弹框，关闭即回调已看完。
 */
package com.ad.pangolin;

import android.app.Activity;
import android.app.AlertDialog;

public class RewardVideoAd {

    public interface RewardListener {
        void onRewardVerify(String codeId);
    }

    public static void show(Activity activity, String codeId, RewardListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("激励视频广告")
                .setMessage("广告位：" + codeId)
                .setCancelable(false)
                .setPositiveButton("看完关闭", (dialog, which) -> listener.onRewardVerify(codeId))
                .show();
    }
}
