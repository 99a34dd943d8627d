/*
 * Retrofit callback base that turns a non-2xx status or a missing body into an IOException and
 * sends it, along with any exception thrown by the subclass's body handler, to onFailure, which by
 * default logs the request URL.
 */
package com.torritor.fx.sdk.core.api;

import android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 取出返回体交给 onResponse(call, body)，其中抛出的异常和请求失败都交给 onFailure
 */
public abstract class EntityCallback<T> implements Callback<T> {

    public abstract void onResponse(Call<T> call, T body) throws Exception;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // A 2xx reply without a body, such as 204, counts as a failure too.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("请求失败：HTTP " + response.code());
            }
            onResponse(call, response.body());
        } catch (Exception e) {
            onFailure(call, e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Reached both from Retrofit for transport errors and from onResponse above; subclasses
        // override it to react beyond logging.
        Log.e("fx-http", "请求失败：" + call.request().url(), t);
    }
}
