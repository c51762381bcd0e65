/*
 * Receives JSON messages posted from page script, reads the routing keys from them and hands the
 * whole map to an action handler chosen by the action name, logging when no handler is found.
 */
package com.jalsania.android.webview.bridge.web

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Deprecated(message = "过期类，请使用common-utils的组件WebView")
class WebViewBridge(val webView: WebView, private val activity: Activity) {

    /**
     * The annotation makes this method callable from JavaScript once the object is added to the
     * WebView as a script interface.
     */
    @JavascriptInterface
    fun postMessage(jsonString: String) {
        Log.d("UnityWebBridge", "postMessage: $jsonString")
        val type = object: TypeToken<HashMap<String, String>>() {}.type
        val paramsMap: HashMap<String, String> = Gson().fromJson(jsonString, type)
        // Missing keys become empty strings, so handlers never get null; e.g. {"_action":"x"}
        // yields target "" and cb "".
        val action = paramsMap["_action"] ?: ""
        val target = paramsMap["_target"] ?: ""
        val cb = paramsMap["_cb"] ?: ""

        val actionHandler = createActionHandler(action,activity)
        if (actionHandler != null) {
            actionHandler.handle(this,action, target, cb, paramsMap)
        } else {
            Log.d("UnityWebBridge", "postMessage create action handler fail, action is $action")
        }
    }
}
