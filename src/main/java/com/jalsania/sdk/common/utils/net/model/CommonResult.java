/*
 * Plain holder for the {code, message, data} reply. When a callback declares CommonResult<X> as
 * its type, GenericsCallback's Gson fills these fields directly and builds data as X, because the
 * full generic type reaches it.
 */
package com.jalsania.sdk.common.utils.net.model;

/**
 * The common reply shape {code, message, data}.
 */
public class CommonResult<T> {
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
        return "CommonResult{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
