/*
 * Generic backend reply holding a status code, message and typed content, exposed only through
 * getters.
 */
package com.torritor.fx.sdk.core.api;

/**
 * 接口统一返回：ret 为 1 表示成功
 */
public class Resp<T> {

    /**
     * Boxed, so it may be null; compare with equals rather than unboxing.
     */
    private Integer ret;
    private String msg;
    private T content;

    public Integer getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }
}
