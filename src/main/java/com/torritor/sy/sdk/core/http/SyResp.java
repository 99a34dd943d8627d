/*
 * Generic backend envelope filled by Gson. A response without ret leaves it 0, and toString shows
 * ret and msg but never content.
 */
package com.torritor.sy.sdk.core.http;

/**
 * 接口统一返回：ret 为 1 表示成功
 */
public class SyResp<T> {

    private int ret;
    private String msg;
    private T content;

    public int getRet() {
        return ret;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SyResp{ret=" + ret + ", msg='" + msg + "'}";
    }
}
