/*
 * Forwards notice-board requests and view commands to NoticeBoardWrap, logging each call under the
 * "NoticeBoard" tag. init registers a fixed relay listener with the wrap, and that relay passes
 * request results and game links on to whatever listener setListener last stored, dropping them
 * while none is set. Request results therefore reach callers only after init has run. Unit
 * conversions happen here before forwarding: radius goes through dp2px and color is narrowed to
 * Int.
 */
package com.jalsania.notice

import android.app.Activity
import android.util.Log

import com.jalsania.notice.entity.OpenNoticeParam
import com.jalsania.notice.entity.RequestNoticeParam
import com.jalsania.sdk.common.utils.ConvertUtils

internal object NoticeBoardManager{
    /**
     * Registered once in init, this relay lets callers replace their listener through setListener
     * without registering again with the wrap.
     */
    private val listenerWrap : NoticeBoardListener = object : NoticeBoardListener {
        override fun onRequestResult(data: NoticeBoardEntity) {
            noticeBoardManagerListener?.onRequestResult(data)
        }
        override fun onGameLink(data: String) {
            noticeBoardManagerListener?.onGameLink(data)
        }
    }
    private var noticeBoardManagerListener:NoticeBoardListener? = null
    /**
     * V5 sends gameId and serverId, where the V4 request sends appCode and has no server id.
     */
    fun requestNoticeInfoV5(param: RequestNoticeParam) {
        Log.d("NoticeBoard", "requestNoticeInfoV5, param: $param")
        NoticeBoardWrap.getNoticeInfoV5(param.gameId,param.channelId,param.packageVersion,param.version,param.zoneId,param.osType,param.langCode,param.serverId)
    }

    fun requestNoticeInfo(param: RequestNoticeParam) {
        Log.d("NoticeBoard", "requestNoticeInfo, param: ${param}")
        NoticeBoardWrap.getNoticeInfoV4(param.appCode,param.channelId, param.packageVersion, param.version, param.zoneId, param.osType, param.langCode)
    }

    fun setServerUrl(serverUrl: String,activity: Activity) {
        Log.d("NoticeBoard", "setServerUrl, serverUrl: $serverUrl")
        NoticeBoardWrap.realSetServerUrl(serverUrl,activity)
    }

    fun init(activity: Activity) {
        Log.d("NoticeBoard", "init")
        NoticeBoardWrap.initNoticeBoard(activity)
        NoticeBoardWrap.setNoticeBoardListener(listenerWrap)
    }

    fun open(param: OpenNoticeParam, activity: Activity) {
        Log.d("NoticeBoard", "open param = $param")
        NoticeBoardWrap.realOpenNoticeView(param.itemList, activity, param.x, param.y, param.width, param.height)
    }

    fun switch(itemList: List<NoticeBoardItem>, activity: Activity) {
        Log.d("NoticeBoard", "switch param = $itemList")
        NoticeBoardWrap.realSwitchNotice(itemList, activity)
    }

    fun close(activity: Activity) {
        Log.d("NoticeBoard", "close")
        NoticeBoardWrap.realCloseNotice(activity)
    }

    /**
     * Accepts any Number, converts it to Float and passes the dp2px result, not the raw value, to
     * the wrap.
     */
    fun setRadius(radius: Number) {
        Log.d("NoticeBoard", "setRadius radius = $radius")
        NoticeBoardWrap.realSetRadius(ConvertUtils.dp2px(radius.toFloat()))
    }

    fun setListener(listener: NoticeBoardListener) {
        noticeBoardManagerListener = listener
    }

    fun setLoadingImg(path: String) {
        Log.d("NoticeBoard", "setLoadingImg path = $path")
        NoticeBoardWrap.realSetLoadingImg(path)
    }

    /**
     * toInt drops any fraction, so 3.9 becomes 3; a Long color keeps only its low 32 bits.
     */
    fun setBgColor(color: Number) {
        Log.d("NoticeBoard", "setBgColor color = $color")
        NoticeBoardWrap.realSetBgColor(color.toInt())
    }

    /**
     * Forwards the host activity's destroy event so the wrap can tear down its notice view;
     * onPause and onResume forward the matching events.
     */
    fun onDestroy() {
        Log.d("NoticeBoard", "onDestroy")
        NoticeBoardWrap.destroyNoticeView()
    }

    fun onPause() {
        Log.d("NoticeBoard", "onPause")
        NoticeBoardWrap.onActivityPause()
    }

    fun onResume() {
        Log.d("NoticeBoard", "onResume")
        NoticeBoardWrap.onActivityResume()
    }
}
