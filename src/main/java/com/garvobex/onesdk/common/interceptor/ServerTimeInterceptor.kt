/*
 * This OkHttp interceptor measures the offset between the server clock and the device clock from
 * the Date header of the first response it sees. It posts that offset once on the plugin bus as a
 * TimeDiffEvent, and every response is returned unchanged.
 */
package com.garvobex.onesdk.common.interceptor

import com.garvobex.onesdk.event.TimeDiffEvent
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import okhttp3.Interceptor
import okhttp3.Response

class ServerTimeInterceptor : Interceptor {

    /**
     * The flag is set before parsing, so a first response with no Date header or one that cannot
     * be parsed still uses up the single report.
     */
    private var isPosted = false

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!isPosted) {
            isPosted = true
            postServerTime(response)
        }
        return response
    }

    private fun postServerTime(response: Response) {
        val dateHeader = response.header("Date")
        if (dateHeader != null && dateHeader.isNotEmpty()) {
            try {
                // Locale.US lets the English day and month names in HTTP dates parse whatever the
                // device language is.
                val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
                format.timeZone = TimeZone.getTimeZone("GMT")
                val serverDate = format.parse(dateHeader)
                if (serverDate != null) {
                    val serverTime = serverDate.time
                    val localTime = System.currentTimeMillis()
                    // The value is positive when the server is ahead: a server time of 10:00:05
                    // against a local 10:00:00 gives 5000 ms.
                    val diff = serverTime - localTime
                    OnePluginBus.post(TimeDiffEvent(diff))
                }
            } catch (e: Exception) {
                System.err.println("Failed to parse server Date header: $dateHeader")
                e.printStackTrace()
            }
        }
    }
}
