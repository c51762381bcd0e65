/*
 * Runs the QR-code login flow. scan() opens the scanner, and the scanned text is then passed to
 * handleScanResult. That method parses qrCodeId, type and tip from the URL query, and a "login"
 * type posts to the scan endpoint. A result code of 1 opens a dialog whose buttons post to the
 * confirm or cancel endpoint. The single instance keeps two request bodies that share one
 * operate-params object. requestLogin stores qrCodeId on qrCodeReqData, and confirm and cancel
 * send it again, so they only make sense after a scan request has run. updateZoneId rebuilds the
 * shared params, and generateQRCode posts baseReqData.
 */
package com.garvobex.onesdk.yd.qrcode

import android.app.Activity
import android.text.TextUtils

import com.jalsania.android.qrcode.scanner.QRCodeScanManager
import com.jalsania.sdk.common.utils.AppUtils
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack
import com.garvobex.onesdk.common.ui.BtAlertDialog
import com.garvobex.onesdk.common.utils.BtParamUtil
import com.garvobex.onesdk.common.utils.BtUtil
import com.garvobex.onesdk.common.utils.HostUtil
import com.garvobex.onesdk.common.utils.LogUtil
import com.garvobex.onesdk.common.utils.OkHttpUtil
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties
import com.garvobex.onesdk.yd.BtSdkManager
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseOperateParam
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData
import com.garvobex.onesdk.yd.qrcode.data.QRCodeRequestData
import com.garvobex.onesdk.yd.qrcode.data.QRCodeResponseData
import com.garvobex.sdk.base.util.ContextBaseUtil
import com.garvobex.sdk.base.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.net.URL

import org.json.JSONObject

class BtQRCodeManager private constructor() {

    companion object {
        /**
         * Kotlin lazy is synchronized by default, and the constructor is private, so every caller
         * shares the same request objects and the last stored qrCodeId.
         */
        val instance: BtQRCodeManager by lazy { BtQRCodeManager() }
    }

    /**
     * 不同地方触发扫码登录显示的不同提示语
     *
     */
    private val qrCodeTipsMap = mapOf(
        0 to "即将授权登录本游戏账号，请确认是本人操作。",
        1 to "即将登录%gameName%游戏桌面版，请确认是本人操作。",
        2 to "即将登录%gameName%官方充值平台，请确认是本人操作。",
    )

    /**
     * Body for the generate endpoint; only operateParams is set on it here.
     */
    private val baseReqData: BaseReqData

    /**
     * Body for the scan, confirm and cancel endpoints. qrCodeId is overwritten on every
     * requestLogin call.
     */
    private val qrCodeReqData: QRCodeRequestData

    init {
        // both requests share the same operate params instance
        val operateParams = createOperateParams()
        baseReqData = BaseReqData()
        baseReqData.operateParams = operateParams
        qrCodeReqData = QRCodeRequestData()
        qrCodeReqData.operateParams = operateParams
    }

    /**
     * 扫码
     *
     */
    fun scan() {
        QRCodeScanManager.startScan(ContextBaseUtil.getInstance().activity,
            isAutomaticSettingBrightness = false,
            showFlashlight = false
        )
    }

    /**
     * Reads game id, channel id and device properties at call time, so the requests carry values
     * from construction or from the last updateZoneId. dev holds the device properties as a JSON
     * string.
     */
    private fun createOperateParams(): BaseOperateParam {
        return BaseOperateParam().let {
            it.nativeRequest = true
            it.osType = 0
            it.onesdkGameId = BtUtil.getInstance().gameId.toString()
            it.channelId = BtParamUtil.getBtChannelId(ContextBaseUtil.getInstance().context)
            it.dev = Gson().toJson(DeviceProperties.getInstance())
            it
        }
    }

    /**
     * 更新服务器ID
     *
     */
    fun updateZoneId() {
        // One new instance is assigned to both bodies, so they keep sharing it as they did after
        // init.
        val operateParams = createOperateParams()
        baseReqData.operateParams = operateParams
        qrCodeReqData.operateParams = operateParams
    }

    /**
     * 解析二维码
     *
     */
    fun handleScanResult(activity: Activity, scanResult: String?) {
        LogUtil.d("qrcode result is:${scanResult}")
        // A cheap substring check runs before any URL parsing, so text lacking either key is
        // rejected at once.
        if (scanResult.isNullOrEmpty() || !scanResult.contains("qrCodeId")
            || !scanResult.contains("type")
        ) {
            ToastUtil.showMessageForLong("二维码参数有误，请刷新重试")
            return
        }
        try {
            // Non-URL text throws here. A URL with no query gives a null query, and the split then
            // throws. The catch below turns both into the same toast.
            val resultUrl = URL(scanResult)
            val paramsList = resultUrl.query.split("&")
            var tip = qrCodeTipsMap[0]!!
            var qrCodeId = ""
            var type = ""
            var createSource = ""
            // Each pair is matched by substring on the whole "key=value" text, and the first
            // matching branch wins. The value is everything after the first '=' with no URL
            // decoding. For example, "type=login" sets type to "login". A pair with no '=' gives
            // indexOf -1 + 1 = 0, so the whole pair is kept.
            paramsList.forEach { p ->
                when {
                    p.contains("qrCodeId") -> qrCodeId = p.substring(p.indexOf("=") + 1)
                    p.contains("type") -> type = p.substring(p.indexOf("=") + 1)
                    p.contains("tip") -> createSource = p.substring(p.indexOf("=") + 1)
                }
            }
            // The tip is only replaced when tip= appears and its value is "1" or "2". Any other
            // value keeps the default message.
            if (scanResult.contains("tip=")) {
                when (createSource) {
                    "1" -> tip =
                        qrCodeTipsMap[1]!!.replace("%gameName%", AppUtils.getAppName(activity))
                    "2" -> tip =
                        qrCodeTipsMap[2]!!.replace("%gameName%", AppUtils.getAppName(activity))
                }
            }
            LogUtil.d("qrcodeId:${qrCodeId}, type:${type}, tip:${tip}")
            // A type other than "login" passes this check but is then silently ignored.
            if (TextUtils.isEmpty(qrCodeId) || TextUtils.isEmpty(type)) {
                LogUtil.d("qrCodeId:${qrCodeId}  type:${type}")
                ToastUtil.showMessageForLong("二维码参数有误，请刷新重试")
                return
            }
            if (type == "login") {
                requestLogin(activity, qrCodeId, tip)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showMessageForLong("二维码参数有误，请刷新重试")
        }

    }

    /**
     * 请求扫码登录
     *
     */
    private fun requestLogin(activity: Activity, qrCodeId: String, tip: String) {
        if (TextUtils.isEmpty(qrCodeId)) {
            ToastUtil.showMessageForLong("二维码参数有误，请刷新重试")
            return
        }
        // Code 1 means the server accepted the scan and opens the confirm dialog. Any other code
        // shows the server message, or the generic text when that message is empty.
        val back = object : OkHttpCallBack<QRCodeResponseData> {
            override fun onFailure(failCode: Int, failMsg: String) {
                LogUtil.d("request qrcode login fail, fail code:${failCode}   fail msg:${failMsg}")
                ToastUtil.showMessageForLong("扫码失败，请刷新重试")
            }

            override fun onResponse(result: QRCodeResponseData?) {
                LogUtil.d("request qrcode login success:${Gson().toJson(result)}")
                val message = "扫码失败，请刷新重试"
                if (result?.resultCode == null) {
                    ToastUtil.showMessageForLong(message)
                    return
                }
                if (result.resultCode!!.code == 1) {
                    showConfirmQRCodeDialog(activity, tip)
                } else {
                    ToastUtil.showMessageForLong(
                        if (!TextUtils.isEmpty(result.resultCode?.msg)) result.resultCode?.msg else message
                    )
                }
            }

        }
        // Stored on the shared body so that a later confirm or cancel sends this same id.
        qrCodeReqData.qrCodeId = qrCodeId
        LogUtil.d("qrCodeReqData:${Gson().toJson(qrCodeReqData)}")
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(
            HostUtil.getInstance().getYdAccountUrl("/login/qrcode/scan"),
            Gson().toJson(qrCodeReqData),
            back,
            QRCodeResponseData::class.java
        )
    }

    /**
     * 确认扫码登录
     *
     */
    private fun confirmQRCodeLogin() {
        LogUtil.d("confirmQRCodeLogin---qrCodeReqData:${Gson().toJson(qrCodeReqData)}")
        val back = object : OkHttpCallBack<QRCodeResponseData> {
            override fun onFailure(failCode: Int, failMsg: String) {
                LogUtil.d("confirmQRCodeLogin--fail, fail code:${failCode}   fail msg:${failMsg}")
                ToastUtil.showMessageForLong("登录失败")
            }

            override fun onResponse(result: QRCodeResponseData?) {
                LogUtil.d("confirmQRCodeLogin--response:${Gson().toJson(result)}")
                if (result?.resultCode == null) {
                    ToastUtil.showMessageForLong("登录失败")
                    return
                }
                // A non-1 code is shown as "msg:code". For example, msg "expired" with code 3
                // shows "expired:3", and an empty msg gives "登录失败:3".
                if (result.resultCode!!.code != 1) {
                    val sb = StringBuilder()
                    if (result.resultCode?.msg.isNullOrEmpty()) {
                        sb.append("登录失败:")
                    } else {
                        sb.append(result.resultCode?.msg)
                        sb.append(':')
                    }
                    sb.append(result.resultCode?.code)
                    ToastUtil.showMessageForLong(sb.toString())
                }
            }

        }
        try {
            // The request is serialized and reparsed as a JSONObject so the current user's account
            // and identity can be added to the request fields. org.json putOpt skips null values,
            // and a JSON exception here ends in the failure toast.
            val jsonReq = JSONObject(Gson().toJson(qrCodeReqData))
            BtSdkManager.getInstance().currentUser.let {
                jsonReq.putOpt("account", it.account)
                jsonReq.putOpt("identity", it.identity)
            }
            LogUtil.d("confirm json:${jsonReq}")
            OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(
                HostUtil.getInstance().getYdAccountUrl("/login/qrcode/confirm"),
                jsonReq.toString(), back, QRCodeResponseData::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showMessageForLong("登录失败")
        }
    }

    /**
     * 取消扫码登录
     *
     */
    private fun cancelLogin() {
        LogUtil.d("cancelLogin---qrCodeReqData:${Gson().toJson(qrCodeReqData)}")
        val back = object : OkHttpCallBack<QRCodeResponseData> {
            override fun onFailure(failCode: Int, failMsg: String) {
                LogUtil.d("cancelLogin--fail, fail code:${failCode}   fail msg:${failMsg}")
                ToastUtil.showMessageForLong("取消登录失败")
            }

            override fun onResponse(result: QRCodeResponseData?) {
                LogUtil.d("cancelLogin--response:${Gson().toJson(result)}")
                if (result?.resultCode == null) {
                    ToastUtil.showMessageForLong("取消登录失败")
                    return
                }
                // Same message format as confirm: "msg:code", or "取消登录失败:code" when msg is empty.
                if (result.resultCode!!.code != 1) {
                    val sb = StringBuilder()
                    if (result.resultCode?.msg.isNullOrEmpty()) {
                        sb.append("取消登录失败:")
                    } else {
                        sb.append(result.resultCode?.msg)
                        sb.append(':')
                    }
                    sb.append(result.resultCode?.code)
                    ToastUtil.showMessageForLong(sb.toString())
                }
            }

        }
        try {
            // No user fields are added here; cancel sends only the stored request body.
            val jsonReq = JSONObject(Gson().toJson(qrCodeReqData))
            LogUtil.d("cancelLogin json:${jsonReq}")
            OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(
                HostUtil.getInstance().getYdAccountUrl("/login/qrcode/cancel"),
                jsonReq.toString(), back, QRCodeResponseData::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showMessageForLong("取消登录失败")
        }
    }

    /**
     * 扫码登录确认弹窗
     *
     */
    private fun showConfirmQRCodeDialog(activity: Activity, tips: String) {
        // Both buttons hide the dialog first. The cancel button then posts cancelLogin, and the
        // confirm button posts confirmQRCodeLogin.
        BtAlertDialog.showDialog(activity, "扫码成功", tips,
            null, "取消", null, "确认", {
                BtAlertDialog.hideDialog()
                cancelLogin()
            },
            null, {
                BtAlertDialog.hideDialog()
                confirmQRCodeLogin()
            },
            false, false, null)
    }

    /**
     * 生成二维码
     *
     */
    fun generateQRCode() {
        // A null result or a missing resultCode is ignored without any toast. On code 1 only the
        // log line runs, and the response payload is not used further here.
        val back = object : OkHttpCallBack<QRCodeResponseData> {
            override fun onFailure(failCode: Int, failMsg: String) {
                LogUtil.d("failCode:${failCode}   failMsg:${failMsg}")
            }

            override fun onResponse(result: QRCodeResponseData?) {
                if (result?.resultCode == null) {
                    return
                }
                LogUtil.d("generateQRCode--success:${GsonBuilder().disableHtmlEscaping().create().toJson(result)}")
                if (result.resultCode!!.code != 1) {
                    ToastUtil.showMessageForLong(if (TextUtils.isEmpty(result.resultCode?.msg)) "二维码生成出错，请稍后重试" else result.resultCode?.msg!!)
                }
            }

        }
        // Sends baseReqData, which carries only the shared operate params.
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(
            HostUtil.getInstance().getYdAccountUrl("/login/qrcode/generate"),
            Gson().toJson(baseReqData),
            back,
            QRCodeResponseData::class.java
        )
    }

}
