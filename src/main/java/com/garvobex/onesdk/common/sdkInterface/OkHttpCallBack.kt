/*
 * out T with @UnsafeVariance lets onResponse take T, which may be null.
 */
package com.garvobex.onesdk.common.sdkInterface

interface OkHttpCallBack<out T> {
    fun onFailure(failCode: Int, failMsg: String)

    fun onResponse(result: @UnsafeVariance T?)
}
