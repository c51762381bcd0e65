/*
 * Each failure kind pairs a negative code with a message, so callers can tell it apart from an
 * HTTP status, which is always positive.
 */
package com.garvobex.onesdk.common.entity;

/**
 * Failure kinds OkHttpUtil reports: NORMAL for a single failure (the host is switched), REPEATEDLY
 * for failures that keep coming on the backup host within the retry window.
 */
public enum HttpErrorResponseEnum {
    NORMAL(-101, "网络连接失败，请检查网络后重试"),
    REPEATEDLY(-102, "网络请求多次失败，请稍后再试");

    public final int code;
    public final String message;

    HttpErrorResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
