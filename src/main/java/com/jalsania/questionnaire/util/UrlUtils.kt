/*
 * Appends the device model and SDK level to a URL, joining with "&" when it already contains "?"
 * and with "?" otherwise.
 */
package com.jalsania.questionnaire.util

import android.content.Context
import android.os.Build

internal object UrlUtils {

    fun combineDeviceInfo(context: Context, url:String): String {
        return when {
            url.contains("?") -> {
                url+"&phoneModel="+Build.MODEL+"&phoneSysVersion="+Build.VERSION.SDK_INT
            }
            else -> {
                url+"?phoneModel="+Build.MODEL+"&phoneSysVersion="+Build.VERSION.SDK_INT
            }
        }
    }
}
