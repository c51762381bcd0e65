/*
 * Turns a page action name into a handler. createActionHandler returns one shared kind of handler
 * for "get" and "post", and that handler does its work on the activity's UI thread.
 */
package com.jalsania.android.webview.bridge.web

import android.app.Activity

import com.jalsania.android.webview.bridge.unity.UnityWebBridge

/**
 * Handles one page message of the deprecated WebViewBridge.
 */
@Suppress("DEPRECATION")
interface ActionHandler {
    /**
     * target and params come from the page message; params are passed to the listener exactly as
     * received.
     */
    fun handle(bridge: WebViewBridge, action: String, target: String, cb: String, params: HashMap<String, String>)
}

/**
 * get and post go to UnityWebBridge's listener on the UI thread, the target closeWebView closes
 * the overlay; other actions have no handler.
 */
@Suppress("DEPRECATION")
fun createActionHandler(action: String, activity: Activity): ActionHandler? = when (action) {
    "get", "post" -> object : ActionHandler {
        override fun handle(bridge: WebViewBridge, action: String, target: String, cb: String, params: HashMap<String, String>) {
            // runOnUiThread runs the block at once when already on the UI thread, and otherwise
            // posts it.
            activity.runOnUiThread {
                when {
                    // The target is checked before the action, so a get or post aimed at
                    // closeWebView closes the overlay and never reaches the listener.
                    target == "closeWebView" -> UnityWebBridge.closeWebView("", activity)
                    // With no listener set, the safe call drops the message.
                    action == "get" -> UnityWebBridge.actionListener?.getAction(params)
                    else -> UnityWebBridge.actionListener?.postAction(params)
                }
            }
        }
    }
    else -> null
}
