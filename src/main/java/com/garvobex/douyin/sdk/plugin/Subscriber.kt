/*
 * Forwards plugin bus events to BTDouyinTrackSdkController. Each method marked with Subscribe
 * receives one event type and passes its relevant fields on: application creation, the game
 * activity before SDK init, initialization when permissions are required, device activation, and
 * user register and login reports. The class keeps no state, so the controller is called in
 * whatever order the bus delivers these events.
 */
package com.garvobex.douyin.sdk.plugin

import com.garvobex.douyin.sdk.BTDouyinTrackSdkController
import com.garvobex.onesdk.common.utils.ContextUtil
import com.garvobex.onesdk.common.utils.ManifestUtil
import com.garvobex.onesdk.event.douyinactivation.SDKDouyinActivationEvents
import com.garvobex.onesdk.event.launch.OnApplicationCreatedEvent
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent
import com.garvobex.onesdk.event.launch.OneSDKWillInitEvent
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent
import com.garvobex.onesdk.event.login.RegisterEvent
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe

class Subscriber {
    @Subscribe(event = OnApplicationCreatedEvent::class)
    fun onApplicationCreate(event: OnApplicationCreatedEvent) {
        BTDouyinTrackSdkController.onCreate(event.context)
    }

    /**
     * sdk初始化前调用
     */
    @Subscribe(event = OneSDKWillInitEvent::class)
    fun onDouyinSetGameActivity(event: OneSDKWillInitEvent) {
        BTDouyinTrackSdkController.setGameActivity(event.activity)
    }

    @Subscribe(event = OnPermissionRequiredEvent::class)
    fun onDouyinActiveInit(event: OnPermissionRequiredEvent) {
        // The activity comes from ContextUtil, not from the event.
        val activity = ContextUtil.getInstance().activity
        val channel = ManifestUtil.getMetaData(activity, "btDouyinChannelName")
        // When the btDouyinChannelName meta-data value is empty, the channel defaults to "douyin";
        // any other value is passed through unchanged.
        BTDouyinTrackSdkController.init(activity, if (channel.isEmpty()) "douyin" else channel)
    }

    /**
     * sdk设备激活后调用
     */
    @Subscribe(event = SDKDouyinActivationEvents::class)
    fun onDouyinDeviceActivation(event: SDKDouyinActivationEvents) {
        BTDouyinTrackSdkController.active(event.context)
    }

    /**
     * 注册成功后调用
     * 用户上报注册事件
     */
    @Subscribe(event = RegisterEvent::class)
    fun onRegister(event: RegisterEvent) {
        // Register and login pass the same two fields, user id and user type name, so both reports
        // identify the user the same way.
        BTDouyinTrackSdkController.register(event.userId, event.userTypeName)
    }

    /**
     * 登录成功后调用
     * 用户上报登陆事件
     */
    @Subscribe(event = LoginVerifiedSuccessEvent::class)
    fun onLogin(event: LoginVerifiedSuccessEvent) {
        BTDouyinTrackSdkController.login(event.userId, event.userTypeName)
    }
}
