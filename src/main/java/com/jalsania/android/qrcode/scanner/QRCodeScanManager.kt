/*
 * Starts QRCodeScanActivity for a result from the calling activity and passes the brightness and
 * flashlight choices as boolean extras under the two public keys; the object keeps no state.
 */
package com.jalsania.android.qrcode.scanner

import android.app.Activity
import android.content.Intent

import com.google.zxing.integration.android.IntentIntegrator

/**
 * Opens the QR code scanner screen for result. The screen answers with the SCAN_RESULT extras that
 * IntentIntegrator.parseActivityResult reads, under IntentIntegrator.REQUEST_CODE.
 */
object QRCodeScanManager {
    const val EXTRA_AUTOMATIC_BRIGHTNESS = "isAutomaticSettingBrightness"
    const val EXTRA_SHOW_FLASHLIGHT = "showFlashlight"

    fun startScan(activity: Activity, isAutomaticSettingBrightness: Boolean, showFlashlight: Boolean) {
        val intent = Intent(activity, QRCodeScanActivity::class.java)
        intent.putExtra(EXTRA_AUTOMATIC_BRIGHTNESS, isAutomaticSettingBrightness)
        intent.putExtra(EXTRA_SHOW_FLASHLIGHT, showFlashlight)
        // The result arrives in the calling activity's onActivityResult, not in this object.
        activity.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE)
    }
}
