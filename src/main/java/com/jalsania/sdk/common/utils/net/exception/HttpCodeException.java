/*
 * Reports a non-2xx reply as an IOException so it can be handled beside transport errors; the
 * message reads like "HTTP 404 Not Found".
 */
package com.jalsania.sdk.common.utils.net.exception;

import java.io.IOException;

/**
 * A reply with a non-2xx HTTP status; getCode is that status.
 */
public class HttpCodeException extends IOException {
    private final int code;

    public HttpCodeException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
