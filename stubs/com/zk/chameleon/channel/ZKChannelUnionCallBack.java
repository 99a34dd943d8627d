/*
 * 替身：飞趣渠道 SDK 的统一回调。
 */
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {

    void onSuccess(T result);

    void onFailure(int stateCode, String message);
}
