package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * Newer reply envelope: code 0 means success.
 */
public class BaseRespDataV2<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseRespDataV2{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
