/*
 * Receives get and post action maps forwarded from the bridge.
 */
package com.jalsania.android.webview.bridge.unity

interface WebBridgeListener {

    fun getAction(data: Map<String, String>)

    fun postAction(data: Map<String, String>)
}
