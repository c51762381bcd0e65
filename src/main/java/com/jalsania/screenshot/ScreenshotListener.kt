/*
 * Callback interface that receives the file path of each detected screenshot.
 */
package com.jalsania.screenshot

/**
 * 安卓截屏,回调参数已经是截屏的路径
 */
interface ScreenshotListener {
    fun onScreenshot(path:String)
}
