/*
 * Listens on the SDK event bus and drives BtReyunSdkController in order: preInit when the
 * application is created, init once an activity raises OnPermissionRequiredEvent, then register
 * and login calls for user events. The switch from BtParamUtil is evaluated at both launch events
 * and kept in enabled. The user events only read that switch, so register and login reach the
 * controller only after a launch event has found the feature on.
 */
package com.garvobex.reyun.sdk.plugin

import android.content.Context
import com.garvobex.onesdk.common.constants.ManifestKey
import com.garvobex.onesdk.common.utils.BtParamUtil
import com.garvobex.onesdk.common.utils.ManifestUtil
import com.garvobex.onesdk.event.launch.OnApplicationCreatedEvent
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent
import com.garvobex.onesdk.event.login.RegisterEvent
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe
import com.garvobex.reyun.sdk.BtReyunSdkController

/**
 * Joins the SolarEngine (reyun) plug-in to the SDK's events while the game has it switched on
 * (signing block "reyun" or manifest isOpenReyunDebug). The app key is the manifest btReYunAppKey.
 */
class Subscriber {
    /**
     * Starts false, so user events that arrive before any launch event are dropped.
     */
    private var enabled = false

    @Subscribe(event = OnApplicationCreatedEvent::class)
    fun onApplicationCreate(event: OnApplicationCreatedEvent) {
        enabled = BtParamUtil.isSupportReyunSDK(event.context)
        if (enabled) {
            BtReyunSdkController.preInit(event.context, appKey(event.context))
        }
    }

    @Subscribe(event = OnPermissionRequiredEvent::class)
    fun onReyunInit(event: OnPermissionRequiredEvent) {
        val activity = event.activity
        // Evaluated again from the activity; a false result here also stops later register and
        // login calls.
        enabled = BtParamUtil.isSupportReyunSDK(activity)
        if (enabled) {
            BtReyunSdkController.init(activity.application, appKey(activity), BtParamUtil.getBtChannelId(activity).toString())
        }
    }

    @Subscribe(event = RegisterEvent::class)
    fun onRegister(event: RegisterEvent) {
        if (enabled) {
            BtReyunSdkController.register(event.userId, event.userTypeName)
        }
    }

    @Subscribe(event = LoginVerifiedSuccessEvent::class)
    fun onLogin(event: LoginVerifiedSuccessEvent) {
        if (enabled) {
            BtReyunSdkController.login(event.userId, event.userTypeName)
        }
    }

    private fun appKey(context: Context): String = ManifestUtil.getMetaData(context, ManifestKey.KEY_REYUN_APP_KEY)
}
