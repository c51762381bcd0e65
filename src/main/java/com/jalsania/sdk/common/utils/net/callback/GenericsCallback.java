/*
 * Turns a reply body into the callback's declared type with Gson, or passes the raw text through
 * unchanged when that type is String.
 */
package com.jalsania.sdk.common.utils.net.callback;

import com.google.gson.Gson;

/**
 * Parses the reply body into T with Gson (the given one, or a plain one).
 */
public abstract class GenericsCallback<T> extends ResultCallback<T> {
    private final Gson gson;

    public GenericsCallback() {
        this(new Gson());
    }

    public GenericsCallback(Gson gson) {
        this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseResponse(String body) throws Exception {
        // This keeps a plain-text body from going through Gson as JSON.
        if (mType == String.class) {
            return (T) body;
        }
        return gson.fromJson(body, mType);
    }
}
