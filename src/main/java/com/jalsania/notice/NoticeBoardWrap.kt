/*
 * Fetches notices and draws them over the game. realSetServerUrl stores the URL in NetService
 * under "notice" and rebuilds the repository. getNoticeInfoV4 and getNoticeInfoV5 query on an IO
 * thread and hand the listener an entity on the main thread, or an empty one on failure.
 * realOpenNoticeView adds a box holding a WebView and a loading image to the decor view, then
 * renders items into it. Style setters can run at any time; their values apply to the open box and
 * to later ones.
 */
package com.jalsania.notice

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView

import com.jalsania.network.NetService
import com.jalsania.network.entity.NetResult

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The notice board: requests notices from the server set by realSetServerUrl and shows them in a
 * view laid over the game screen (the activity's decor view).
 */
object NoticeBoardWrap {
    private const val TAG = "NoticeBoard"
    /**
     * The key that realSetServerUrl and buildRepository share in NetService.
     */
    private const val SERVICE_KEY = "notice"
    /**
     * Set on the box so it can be found in the view tree by tag.
     */
    const val NOTICE_VIEW_TAG = "NoticeBoardContent"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null until a URL is set, or when building the repository fails; queries then answer with an
     * empty entity.
     */
    private var repository: NoticeBoardRepository? = null
    private var listener: NoticeBoardListener? = null

    /**
     * The style values outlive any one box and are applied by applyStyle each time a box opens.
     */
    private var radius = 0
    private var bgColor = Color.WHITE
    private var loadingImg: String? = null

    /**
     * These view references are touched only on the main thread and are null while no board is
     * open.
     */
    private var noticeView: FrameLayout? = null
    private var webView: WebView? = null
    private var loadingView: ImageView? = null

    fun initNoticeBoard(activity: Activity) {
        Log.d(TAG, "initNoticeBoard $activity")
        // Builds a repository only if a URL was already set; the activity is used only for
        // logging.
        buildRepository()
    }

    fun setNoticeBoardListener(listener: NoticeBoardListener) {
        this.listener = listener
    }

    fun realSetServerUrl(serverUrl: String, activity: Activity) {
        // An empty URL clears the key, and buildRepository then leaves the repository null.
        NetService.setBaseUrl(SERVICE_KEY, serverUrl)
        buildRepository()
    }

    /**
     * The repository's service is made in its constructor, so it is rebuilt for each server URL.
     */
    private fun buildRepository() {
        repository = null
        if (NetService.getBaseUrl(SERVICE_KEY) == null) {
            return
        }
        try {
            repository = NoticeBoardRepository()
        } catch (e: Exception) {
            Log.e(TAG, "bad notice server url: ${e.message}")
        }
    }

    fun getNoticeInfoV5(gameId: String, channelId: String, packageVersion: Int, version: String, zoneId: String, osType: String, langCode: String, serverId: String) {
        // Even without a repository, the listener still gets an answer, through notifyFailed.
        val repo = repository ?: return notifyFailed("no notice server url")
        request(repo.queryNoticeBoardV5(gameId, channelId, packageVersion, version, serverId, zoneId, osType, langCode))
    }

    fun getNoticeInfoV4(appCode: String, channelId: String, packageVersion: Int, version: String, zoneId: String, osType: String, langCode: String) {
        val repo = repository ?: return notifyFailed("no notice server url")
        request(repo.queryNoticeBoard(appCode, channelId, packageVersion, version, zoneId, osType, langCode))
    }

    private fun request(single: Single<NetResult<NoticeBoardEntity>>) {
        // The query runs on an IO thread and the result comes back on the main thread, so listener
        // calls happen there.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                Log.d(TAG, "notice result $result")
                // Success needs both code 0 and non-null data; a code of 1 becomes the failure
                // "code 1" and an empty entity.
                if (result.code == 0 && result.data != null) notifyResult(result.data) else notifyFailed("code ${result.code}")
            }, { e -> notifyFailed(e.toString()) })
    }

    /**
     * A failure still answers, with an entity holding no tabs.
     */
    private fun notifyFailed(reason: String) {
        Log.e(TAG, "notice request failed: $reason")
        // Posting keeps the listener on the main thread and makes the call asynchronous even when
        // notifyFailed is called from getNoticeInfo.
        mainHandler.post { notifyResult(NoticeBoardEntity()) }
    }

    private fun notifyResult(entity: NoticeBoardEntity) {
        // Guarantees the listener a non-null map.
        if (entity.value == null) {
            entity.value = HashMap()
        }
        listener?.onRequestResult(entity)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun realOpenNoticeView(itemList: List<NoticeBoardItem>?, activity: Activity, x: Int, y: Int, width: Int, height: Int) {
        activity.runOnUiThread {
            // Removes any board already open, so at most one exists at a time.
            removeNoticeView()
            val web = WebView(activity)
            web.settings.javaScriptEnabled = true
            web.setBackgroundColor(Color.TRANSPARENT)
            web.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Every link the player taps goes to the game, which decides what to open.
                    Log.d(TAG, "onGameLink $url")
                    listener?.onGameLink(url)
                    // Returning true stops the WebView from navigating on its own.
                    return true
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    // The request-based overload delegates to the string form, so both paths
                    // behave the same.
                    return shouldOverrideUrlLoading(view, request.url.toString())
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    loadingView?.visibility = View.GONE
                }
            }
            val loading = ImageView(activity)
            val box = FrameLayout(activity)
            box.tag = NOTICE_VIEW_TAG
            // clipToOutline uses the rounded GradientDrawable background from applyStyle, so the
            // web content is clipped to the rounded corners.
            box.clipToOutline = true
            // A clickable box takes the touches inside it, so they do not reach the game
            // underneath.
            box.isClickable = true
            box.addView(web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            box.addView(loading, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // A width or height of 0 or less fills the parent; width 0 with height 600 gives full
            // width and a height of 600 px.
            val params = FrameLayout.LayoutParams(
                if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT,
                if (height > 0) height else ViewGroup.LayoutParams.MATCH_PARENT
            )
            // x and y are pixel offsets from the top-left of the decor view.
            params.leftMargin = x
            params.topMargin = y
            (activity.window.decorView as ViewGroup).addView(box, params)
            noticeView = box
            webView = web
            loadingView = loading
            // Runs after the fields are assigned, so stored radius, color and image reach the new
            // box.
            applyStyle()
            showItems(itemList)
        }
    }

    fun realSwitchNotice(itemList: List<NoticeBoardItem>?, activity: Activity) {
        activity.runOnUiThread { showItems(itemList) }
    }

    private fun showItems(itemList: List<NoticeBoardItem>?) {
        // With no open board, nothing is loaded.
        val web = webView ?: return
        val items = itemList ?: emptyList()
        // The loading image is shown only if applyStyle gave it a bitmap; onPageFinished hides it
        // again.
        loadingView?.visibility = if (loadingView?.drawable != null) View.VISIBLE else View.GONE
        val html = StringBuilder("<html><body>")
        for (item in items) {
            html.append("<h3>").append(TextUtils.htmlEncode(item.title ?: "")).append("</h3>")
            if (!item.url.isNullOrEmpty()) {
                html.append("<p><a href=\"").append(TextUtils.htmlEncode(item.url)).append("\">").append(TextUtils.htmlEncode(item.url)).append("</a></p>")
            }
            html.append("<div>").append(item.content ?: "").append("</div>")
        }
        // Links in the rendered page go through shouldOverrideUrlLoading, and from there to
        // onGameLink.
        web.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null)
    }

    fun realCloseNotice(activity: Activity) {
        activity.runOnUiThread { removeNoticeView() }
    }

    private fun removeNoticeView() {
        // The box is detached from its parent before the WebView is destroyed, and all references
        // are then cleared.
        noticeView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        webView?.destroy()
        noticeView = null
        webView = null
        loadingView = null
    }

    fun realSetRadius(radius: Int) {
        this.radius = radius
        // The change is posted to the main thread; with no open box, the value is simply kept for
        // the next open.
        mainHandler.post { applyStyle() }
    }

    fun realSetLoadingImg(path: String) {
        loadingImg = path
        mainHandler.post { applyStyle() }
    }

    fun realSetBgColor(color: Int) {
        bgColor = color
        mainHandler.post { applyStyle() }
    }

    private fun applyStyle() {
        val box = noticeView ?: return
        box.background = GradientDrawable().apply {
            setColor(bgColor)
            cornerRadius = radius.toFloat()
        }
        // decodeFile returns null for a missing or unreadable file, and the loading view is then
        // hidden.
        val bitmap = loadingImg?.let { BitmapFactory.decodeFile(it) }
        loadingView?.setImageBitmap(bitmap)
        if (bitmap == null) {
            loadingView?.visibility = View.GONE
        }
    }

    fun destroyNoticeView() {
        // Needs no activity, because removal is posted through the main-thread handler.
        mainHandler.post { removeNoticeView() }
    }

    fun onActivityPause() {
        // Forwards the pause to the WebView; does nothing while no board is open.
        webView?.onPause()
    }

    fun onActivityResume() {
        webView?.onResume()
    }
}
