/*
 * IOException subtype that EntityCallback raises for failed or empty HTTP responses.
 */
package com.torritor.sy.sdk.core.exception;

import java.io.IOException;

/**
 * 接口返回异常
 */
public class SyHttpIoException extends IOException {

    public SyHttpIoException(String message) {
        super(message);
    }
}
