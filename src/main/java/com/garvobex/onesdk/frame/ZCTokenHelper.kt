/*
 * Holds the current zcToken, a JWT, and renews it in the background before it expires. The token's
 * exp claim, compared against the device clock shifted by timeDiff, decides both whether the token
 * is valid and how long to wait before renewing it. scheduleZcTokenTask replaces any earlier
 * renewal loop with a new one on a background coroutine scope. Each successful renewal stores the
 * new token and derives the next delay from it, and setting zcToken to null cancels the loop.
 */
package com.garvobex.onesdk.frame

import android.util.Base64

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack
import com.garvobex.onesdk.common.utils.LogUtil
import com.garvobex.onesdk.frame.eneity.nettask.ReNewZcTokenRespData
import com.garvobex.onesdk.frame.task.OneSdkServerTask

import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

object ZCTokenHelper {
    private const val THIRTY_MINUTES_MS = 1800_000L

    // 管理定时任务的协程 scope
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var currentJob: Job? = null

    // 缓存zcToken
    @Volatile
    var zcToken: String? = null
        set(value) {
            field = value
            // Clearing the token (logout) ends its renewal, so no later round brings it back.
            if (value == null) currentJob?.cancel()
        }
    /**
     * Milliseconds added to the device clock to estimate server time; at 0 the device clock is
     * used as is.
     */
    var timeDiff: Long = 0

    fun isValidZcToken(zcToken: String): Boolean {
        val curTimeThirty = (System.currentTimeMillis() + timeDiff) / 1000
        // 超过zcToken过期时间则视为无效
        val expirySec = parseJwtExpiration(zcToken)
        // A token whose exp cannot be read counts as valid, while a payload without exp yields 0
        // and so counts as expired.
        return expirySec == null || curTimeThirty < expirySec
    }

    fun getZcTokenRenewDelayMills(zcToken: String): Long {
        val curTime = System.currentTimeMillis() + timeDiff
        val expirySec = parseJwtExpiration(zcToken)
        val delay = if (expirySec != null) {
            // 在过期前半个小时更新
            // 1800_000ms = 30分钟
            max(60_000L, expirySec * 1000 - 1800_000L - curTime)
        } else {
            // 默认1800_000ms = 30分钟更新
            1800_000L
        }
        LogUtil.p("getZcTokenRenewDelayMills delay = ${delay} ms")
        return delay
    }

    /**
     * 解析 JWT 的 exp 字段（过期时间）
     */
    private fun parseJwtExpiration(jwt: String): Long? {
        return try {
            val parts = jwt.split(".")
            if (parts.size != 3) return null
            // The payload is the second of the three dot-separated segments, decoded with the
            // URL-safe Base64 alphabet used by JWTs.
            val payload = String(Base64.decode(parts[1], Base64.URL_SAFE), Charsets.UTF_8)
            val json = JSONObject(payload)
            json.optLong("exp", 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun scheduleZcTokenTask(zcToken: String, openId: String, userId: String) {
        var delayMs = getZcTokenRenewDelayMills(zcToken)
        var renewToken = zcToken

        // 若已有当前定时任务，先取消
        currentJob?.cancel()

        currentJob = scope.launch {
            while (isActive) {
                // Each round waits before renewing; because delay is cancellable, cancelling the
                // job ends the loop even in the middle of a wait.
                delay(delayMs)

                var updated = false
                // 网络异常时重试
                for (i in 0..3) {
                    // Each round renews with the token the last successful renewal gave, and the
                    // next delay follows it.
                    val updateZcTokenEntry = tryRenewZcToken(renewToken, openId, userId)
                    // Success needs errorCode 0 and a non-empty errorMessage, which carries the
                    // new token; the loop makes up to four attempts back to back with no pause.
                    if (updateZcTokenEntry.errorCode == 0 && !updateZcTokenEntry.errorMessage.isNullOrEmpty()) {
                        ZCTokenHelper.zcToken = updateZcTokenEntry.errorMessage
                        renewToken = updateZcTokenEntry.errorMessage
                        delayMs = getZcTokenRenewDelayMills(updateZcTokenEntry.errorMessage)
                        updated = true
                        break
                    }
                }

                if (!updated) {
                    // After four failed attempts, the same renewToken is tried again one minute
                    // later.
                    delayMs = 60000L // 1分钟后重试
                    LogUtil.p("Retry update zcToken in one minute")
                }
            }
        }
    }

    /**
     * Turns the callback-based renewZctoken request into a suspending call that resumes with the
     * server result. Failures and null responses resume with errorCode -1 and an empty message,
     * which the loop's success check rejects, so they count as failed attempts rather than
     * exceptions.
     */
    private suspend fun tryRenewZcToken(
        zcToken: String,
        openId: String,
        userId: String
    ): ReNewZcTokenRespData = suspendCancellableCoroutine { continuation ->
        val task = OneSdkServerTask.getInstance()
        task.renewZctoken(zcToken, openId, userId, object : OkHttpCallBack<ReNewZcTokenRespData> {
            override fun onFailure(errorCode: Int, message: String) {
                LogUtil.p("Renew zcToken onError $message")
                continuation.resume(ReNewZcTokenRespData(-1, ""))
            }

            override fun onResponse(model: ReNewZcTokenRespData?) {
                LogUtil.p("Renew zcToken onSuccess")
                (model as? ReNewZcTokenRespData)?.let {
                    continuation.resume(it)
                } ?: run {
                    continuation.resume(ReNewZcTokenRespData(-1, ""))
                }
            }
        })
    }
}
