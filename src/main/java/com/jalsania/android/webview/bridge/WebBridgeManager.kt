/*
 * Forwards open, close, callback and back-key calls to UnityWebBridge, logging each call under the
 * "UnityWebBridge" tag. On every open it installs two fixed wrapper listeners on the bridge. These
 * wrappers pass events to whichever action or close listener is registered at that moment, so a
 * listener can be swapped without reopening. Events arriving while no listener is registered are
 * dropped.
 */
package com.jalsania.android.webview.bridge

import android.app.Activity
import android.util.Log
import com.jalsania.android.webview.bridge.unity.UnityWebBridge
import com.jalsania.android.webview.bridge.unity.WebBridgeListener
import kotlin.Unit

/**
 * 期望 Android和U3D的交互
 * 注意 mActionListener只存放一个对象，切换时需要重新注册这个listener
 */
object WebBridgeManager {
    /**
     * Single slot: each registerListener replaces it, and until the first registration the
     * wrapper's safe calls ignore events.
     */
    private var mActionListener: WebBridgeListener? = null
    /**
     * Stable object handed to UnityWebBridge; it reads mActionListener on every event, so it
     * always reaches the latest registration.
     */
    private val mActionListenerWrap = object : WebBridgeListener {
        override fun getAction(data: Map<String, String>) {
            mActionListener?.getAction(data)
        }

        override fun postAction(data: Map<String, String>) {
            mActionListener?.postAction(data)
        }
    }
    /**
     * Same single-slot rule as mActionListener, applied to close events.
     */
    private var mCloseListener: (() -> Unit)? = null
    // 转发关闭事件给当前注册的关闭监听
    private val mCloseListenerWrap: () -> Unit = { mCloseListener?.invoke() }

    /**
     * @activity
     * @url          网页地址
     *
     * @x            webview 起始x坐标
     * @y            webview 起始y坐标
     * @width        webview 宽
     * @height       webview 高
     * @filterSchema schema关键字合集，如{launch}
     * @ignoreBack   是否忽略返回键
     * @webViewDebugEnable 是否开启webview调试
     */
    @JvmOverloads
    fun open(
        activity: Activity,
        x: Int = 0,
        y: Int = 0,
        width: Int = -1,
        height: Int = -1,
        url: String = "",
        filterSchema: List<String>? = null,
        ignoreBack: Boolean = false,
        webViewDebugEnable: Boolean = false
    ) {
        Log.d(
            "UnityWebBridge", """
            WebBridgeManager open param:
            activity = $activity
            x = $x
            y = $y
            width = $width
            height = $height
            url = $url
            filterSchema = $filterSchema
            ignoreBack = $ignoreBack
            webViewDebugEnable = $webViewDebugEnable
        """.trimIndent()
        )
        // Both wrappers are reassigned before realOpenWebView runs, so they are in place before
        // the web view opens.
        UnityWebBridge.actionListener = mActionListenerWrap
        UnityWebBridge.closeListener = mCloseListenerWrap
        UnityWebBridge.realOpenWebView(
            activity,
            x,
            y,
            width,
            height,
            url,
            filterSchema,
            ignoreBack,
            webViewDebugEnable
        )
    }

    fun close(activity: Activity) {
        Log.d("UnityWebBridge", "WebBridgeManager close")
        UnityWebBridge.realCloseWebView(activity)
    }

    fun callback(activity: Activity, callback: String, paramJson: String) {
        Log.d(
            "UnityWebBridge",
            "WebBridgeManager callback cb = $callback , paramJson = $paramJson"
        )
        UnityWebBridge.realCallback(activity, callback, paramJson)
    }

    /**
     * Returns UnityWebBridge's answer unchanged; this class adds only the log line.
     */
    fun interceptBackV2(activity: Activity): Boolean {
        Log.d("UnityWebBridge", "WebBridgeManager interceptBackV2")
        return UnityWebBridge.interceptBack(activity)
    }

    fun receiveBackV2(activity: Activity): Boolean {
        Log.d("UnityWebBridge", "WebBridgeManager receiveBackV2")
        return UnityWebBridge.receiveBack(activity)
    }

    /**
     * 注册监听
     */
    fun registerListener(listener: WebBridgeListener) {
        Log.d("UnityWebBridge", "WebBridgeManager registerListener")
        // The parameter is non-null, so a listener can be replaced here but not cleared.
        this.mActionListener = listener
    }

    /**
     * 注册关闭监听
     */
    fun registerCloseListener(listener: () -> Unit) {
        Log.d("UnityWebBridge", "WebBridgeManager registerCloseListener")
        // Like registerListener, this overwrites any earlier close listener, and only the latest
        // one is invoked.
        this.mCloseListener = listener
    }
}
