/*
 * Shows a single WebView overlay on top of an activity's window, driven by JSON strings from
 * Unity: it opens the overlay, runs JavaScript callbacks in it and closes it on request or on back
 * press. openWebView parses parameters and realOpenWebView adds a white FrameLayout tagged
 * CONTENT_TAG, holding a BridgeWebView tagged TAG, to the decor view. Later calls find these views
 * again by scanning children for those tags. The ignoreBackPress flag is shared state: each open
 * sets it and interceptBack reads it. Closing removes the container, then notifies closeListener,
 * or NativeManager when no listener is set.
 */
package com.jalsania.android.webview.bridge.unity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import com.jalsania.bridge.NativeManager
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebViewClient
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener

/**
 *  WebView打开关闭回调给Unity
 */
object UnityWebBridge {

    /**
     * Also used as the view tag of the bridge WebView, which findWebViewAndWithAction matches on.
     */
    const val TAG = "UnityWebBridge"

    /**
     * View tag of the container added to the decor view, which findContentLayoutWithAction matches
     * on.
     */
    const val CONTENT_TAG = "UnityWebBridgeContent"

    /**
     * UnityWebBridge 监听
     */
    @JvmStatic
    var actionListener: WebBridgeListener? = null


    /**
     * 在WebView已经被关闭的情况下, 回调Unity的处理方式
     */
    @JvmStatic
    var closeListener: (() -> Unit)? = null

    /**
     * 是否忽略返回键关闭界面
     */
    private var ignoreBackPress = false


    @JvmStatic
    @JvmOverloads
    fun openWebView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "openWebView: $param")
        val data = NativeManager.convertToJsonMap(param)
        realOpenWebView(
            x = data["x"] as? Int ?: 0,
            y = data["y"] as? Int ?: 0,
            width = data["width"] as? Int ?: ViewGroup.LayoutParams.MATCH_PARENT,
            height = data["height"] as? Int ?: ViewGroup.LayoutParams.MATCH_PARENT,
            url = data["url"] as? String ?: "",
            filterSchema = (data["filterSchemaArray"] as? String ?: "")
                .takeIf { it.isNotEmpty() }?.split(","),
            ignoreBackPress = data["ignoreBackPress"] as? Boolean ?: false,
            webContentsDebugEnable = data["webContentsDebugEnable"] as? Boolean ?: false,
            activity = activity
        )
    }

    @JvmStatic
    @JvmOverloads
    fun callbackWebView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "callbackWebView: $param")
        val data = NativeManager.convertToJsonMap(param)

        realCallback(
            callback = data["callback"] as? String,
            paramJson = data["paramJson"] as? String,
            activity = activity
        )
    }

    @JvmStatic
    @JvmOverloads
    fun closeWebView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "closeWebView: $param")
        // The param string is only logged; closing does not read it.
        realCloseWebView(activity)
    }

    @JvmStatic
    @JvmOverloads
    fun interceptBack(activity: Activity = NativeManager.getActivity()): Boolean {
        // Returns true whenever the container exists, even if no tagged WebView is inside it. Page
        // history is tried first, then ignoreBackPress, and only then is the overlay closed and
        // Unity notified.
        return findWebViewAndWithAction(activity) {
            when {
                it.canGoBack() -> {
                    it.goBack()
                    Log.d(TAG, "interceptBack goBack")
                }

                ignoreBackPress -> {
                    Log.d(TAG, "interceptBack ignoreBackPress")
                }

                else -> {
                    // Removal is posted to the UI thread, so callbackClose can run before the
                    // views are actually gone.
                    doCloseWebView(activity)
                    Log.d(TAG, "interceptBack removeView")
                    callbackClose()
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun receiveBack(activity: Activity = NativeManager.getActivity()): Boolean {
        // Only reports whether the container is present; it does nothing to it.
        return findContentLayoutWithAction(activity)
    }

    @JvmStatic
    fun realCallback(activity: Activity, callback: String?, paramJson: String?) {
        findWebViewAndWithAction(activity = activity) {
            // Without a function name no JavaScript is run.
            if (callback.isNullOrEmpty()) {
                Log.d(TAG, "callback is null, callback webView fail")
                return@findWebViewAndWithAction
            }
            activity.runOnUiThread {
                // Backslashes are escaped first so the later escapes are not doubled. For example,
                // {"a":"it's"} becomes javascript:cb('{"a":"it\'s"}'), while a null paramJson
                // calls cb() with no argument.
                val url = if (paramJson == null) {
                    "javascript:$callback()"
                } else {
                    // 转义后放入单引号字符串字面量
                    val safeParamJson = paramJson
                        .replace("\\", "\\\\")
                        .replace("'", "\\'")
                        .replace("\n", "\\n")
                        .replace("\r", "\\r")
                    "javascript:$callback('$safeParamJson')"
                }
                it.loadUrl(url)
            }

        }
    }


    @JvmStatic
    fun realCloseWebView(activity: Activity) {
        Log.d(TAG, "realCloseWebView")
        // Same order as the back-press close: remove the views first, then notify.
        doCloseWebView(activity)
        callbackClose()
    }


    @JvmStatic
    fun realOpenWebView(
        activity: Activity,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        url: String,
        filterSchema: List<String>?,
        ignoreBackPress: Boolean,
        webContentsDebugEnable: Boolean,
    ) {
        // Stored before the URL check, so a rejected open still changes back-press handling.
        this.ignoreBackPress = ignoreBackPress
        // Only http and https URLs open; anything else returns silently without adding a view.
        if (url.isEmpty() || !url.startsWith("http://") && !url.startsWith("https://")) {
            return
        }
        activity.runOnUiThread {
            val webView = BridgeWebView.BridgeWebViewBuilder()
                .activity(activity)
                .targetListener(object : SubTargetListener {
                    override fun pageCall(flag: Boolean, url: String?) {
                    }

                    override fun closeWebView() {
                        // A close requested by the page goes through the same path as a Unity
                        // close, including the callback.
                        UnityWebBridge.closeWebView("", activity)
                    }

                    // Returning false leaves back handling to interceptBack.
                    override fun interceptBack(url: String?, params: Map<String, Any?>?): Boolean {
                        return false
                    }
                })
                .actionListener(object : ActionListener {
                    override fun getAction(data: Map<String, String>) {
                        // Forwarded to Unity's listener and dropped when none is set.
                        actionListener?.getAction(data)
                    }

                    override fun postAction(data: Map<String, String>) {
                        actionListener?.postAction(data)
                    }
                })
                .webViewClient(object : DefaultBridgeWebViewClient() {
                    // For each prefix the URL starts with, it launches ACTION_VIEW if some
                    // activity resolves it. It returns true for every URL, including null, whether
                    // a prefix matched or not.
                    override fun lastInterceptUrl(view: WebView, url: String?): Boolean {
                        filterSchema?.forEach { schema ->
                            url ?: return true
                            if (url.startsWith(schema)) {
                                val packageManager = activity.packageManager
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                //判断是否能找到处理该Url的Activity
                                if (packageManager.resolveActivity(intent, 0) == null) {
                                    Log.d(TAG, "匹配不到对应的Activity schema = $schema , url = $url")
                                } else {
                                    Log.d(TAG, "匹配对应的Activity schema = $schema , url = $url")
                                    activity.startActivity(intent)
                                }
                            }
                        }
                        return true
                    }
                })
                .build()

            // The tag lets the finder methods locate this WebView later.
            webView.tag = TAG
            webView.setBackgroundColor(Color.WHITE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(webContentsDebugEnable)
                Log.d(TAG, "WebContentsDebuggingEnabled true")
            }

            // Margins offset the overlay from the decor view's top-left corner. Width and height
            // may be MATCH_PARENT.
            val layoutParams =
                FrameLayout.LayoutParams(width, height).apply {
                    topMargin = y
                    leftMargin = x
                }
            val decorView = activity.window.decorView as FrameLayout
            // 将WebView添加到ContentView上
            val contentView = FrameLayout(activity).apply {
                tag = CONTENT_TAG
                addView(webView)
                setBackgroundColor(Color.WHITE)
            }
            // Each open adds another container. The finder methods act only on the first one they
            // meet.
            decorView.addView(
                contentView, layoutParams
            )
            webView.loadUrl(url)
        }
    }


    private fun findContentLayoutWithAction(
        activity: Activity,
        action: ((ViewGroup) -> Unit)? = null,
    ): Boolean {
        var needAction = false
        val decorView = activity.window.decorView as FrameLayout
        decorView.run {
            // Children are checked in index order, and the scan stops at the first container with
            // the tag.
            for (i in 0..childCount) {
                val child = getChildAt(i)
                if (child is FrameLayout && child.tag == CONTENT_TAG) {
                    action?.invoke(child)
                    needAction = true
                    break
                }
            }
        }
        if (!needAction) {
            Log.d(TAG, "findContentLayoutWithAction fail, can not find webView")
        }
        return needAction
    }

    private fun findWebViewAndWithAction(
        activity: Activity,
        action: ((WebView) -> Unit)? = null,
    ): Boolean {
        // The result reflects whether the container was found, not whether the WebView was.
        return findContentLayoutWithAction(activity) { contentViewGroup ->
            var needAction = false
            contentViewGroup.run {
                for (i in 0..childCount) {
                    val child = getChildAt(i)
                    if (child is WebView && child.tag == TAG) {
                        action?.invoke(child)
                        needAction = true
                        break
                    }
                }
            }
            if (!needAction) {
                Log.d(TAG, "findWebViewAndWithAction fail, can not find webView")
            }
        }
    }

    private fun doCloseWebView(activity: Activity) {
        // View changes are posted to the UI thread because callers may be on Unity's thread.
        findContentLayoutWithAction(activity) { contentViewGroup ->
            activity.runOnUiThread {
                contentViewGroup.removeAllViews()
                val decorView = activity.window.decorView as FrameLayout
                decorView.removeView(contentViewGroup)
            }
        }
    }


    private fun callbackClose() {
        // invoke returns Unit, so the NativeManager message is sent only when closeListener is
        // null.
        closeListener?.invoke() ?: run {
            NativeManager.sendMessage(
                NativeManager.convertToJsonString(
                    mutableMapOf(
                        "msgkey" to "key_webview_close"
                    )
                )
            )
        }
    }
}
