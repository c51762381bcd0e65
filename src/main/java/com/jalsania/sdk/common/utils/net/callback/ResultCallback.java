/*
 * Defines what OkHttpUtils calls for each request: parseResponse on a worker thread, then one of
 * onResponse or onError on the main thread.
 */
package com.jalsania.sdk.common.utils.net.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * Result of an OkHttpUtils request, delivered on the main thread. mType is the T that the
 * subclass names (String when it names none).
 */
public abstract class ResultCallback<T> {
    public final Type mType;

    public ResultCallback() {
        // Only the direct superclass is read. new GenericsCallback<User>() {…} yields User, while
        // a subclass of a non-generic subclass, or a raw one, yields String.
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    /**
     * Turns the reply body into T; a failure goes to onError.
     */
    public abstract T parseResponse(String body) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
