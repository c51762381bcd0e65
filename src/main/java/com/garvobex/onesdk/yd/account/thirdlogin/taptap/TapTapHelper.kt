/*
 * Initializes the TapTap SDK when the channel supports it and records that it ran in isInit, so
 * other code can check whether TapTap services were set up.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.taptap

import android.content.Context

import com.garvobex.onesdk.common.utils.BtParamUtil
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions

object TapTapHelper {
    /**
     * Stays false if init was never called or returned early because the channel does not support
     * TapTap.
     */
    var isInit = false

    /**
     * 初始化TapTap服务
     */
    fun init(
        context: Context,
        clientId: String,
        clientToken: String,
        enableLog: Boolean
    ) {
        if (!BtParamUtil.isSupportTaptapSDK(context)) {
            return
        }
        val taptapOptions = TapTapSdkOptions(
            clientId  /* clientId */,
            clientToken  /* clientToken */,
            0
        )
        taptapOptions.enableLog = enableLog
        TapTapSdk.init(context, taptapOptions)
        isInit = true
    }
}
