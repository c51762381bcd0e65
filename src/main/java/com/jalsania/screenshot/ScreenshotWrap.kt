/*
 * Watches for screenshots and sends each detected path to a registered listener. When no listener
 * is set, it sends two JSON messages through NativeManager instead. init moves to the UI thread
 * and starts detection only if read-external-storage permission is already granted; it never asks
 * for it. The subscription is kept in disposable, so a repeated init replaces the previous one, a
 * stream error clears it, and destroy disposes it and drops the listener. The param argument of
 * the init and destroy overloads is never read.
 */
package com.jalsania.screenshot

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.jalsania.bridge.NativeManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 用于截屏监听的包装
 */
object ScreenshotWrap {

    /**
     * Kept so a later init, destroy or a stream error can stop detection.
     */
    private var disposable: Disposable? = null

    /**
     * When non-null, this replaces both NativeManager messages, and destroy resets it to null.
     */
    @JvmStatic
    var listener: ScreenshotListener? = null

    /**
     * 初始化.默认的时候,会在检测到截屏的时候发出key_screenshot的消息.可以带一个path过去.
     *
     * @param param 保留参数.
     */
    @JvmStatic
    fun init( param: String,activity: Activity = NativeManager.activity) {
        // Runs on the main thread, where destroyRunnable and the error consumer also touch
        // disposable, so these steps never overlap.
        activity.runOnUiThread {
            val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            // Without the permission nothing starts and no error is reported, so init must be
            // called again once permission is granted.
            if (granted == PackageManager.PERMISSION_GRANTED) {
                start(activity)
            }
        }
    }

    @JvmStatic
    fun init(activity: Activity){
        init("",activity)
    }

    @JvmStatic
    fun init(param: String){
        init(param,NativeManager.activity)
    }

    /**
     * 启动截图监听
     */
    private fun start(activity: Activity) {
        //如果检测到截图,将截图路径返回到unity
        disposable?.dispose()
        // Any earlier subscription is disposed first, so repeated init calls never stack
        // detectors; detection runs on the IO scheduler and results arrive on the main thread.
        disposable = RxScreenshotDetector.start(activity)
                .subscribeOn(Schedulers.io()) //使用 subscribeOn 指定上游在 IO 线程执行
                .observeOn(AndroidSchedulers.mainThread())//使用 observeOn 切换回 主线程 来执行观察者
                .subscribe(startOnNext, startOnError)
    }

    private val startOnNext = Consumer<String> { path ->
        notifyUnityScreenshot(path)
    }

    /**
     * After an error the stream has ended, so the reference is released and detection stays off
     * until init runs again.
     */
    private val startOnError = Consumer<Throwable> { throwable ->
        //既然监听截屏不用了,之前可能因为有权限,会消耗掉一些内存,现在可以释放掉.
        disposable?.dispose()
        disposable = null
    }

    private fun notifyUnityScreenshot(path: String) {
        val unityMessageHashMap = hashMapOf<String, String>().apply {
            this["msgkey"] = "key_screenshot"
            this["path"] = path
        }

        // The callback is posted to the main thread again, so it runs after the current delivery
        // returns; listener is re-read then because destroy may have cleared it in between.
        if (listener!=null) {
            AndroidSchedulers.mainThread().scheduleDirect {
                listener?.onScreenshot(path)
            }
        }else{
            // Without a listener, two messages go out in order, key_screenshot and then
            // key_receive_screenshot_image, both carrying the same path.
            NativeManager.sendMessage(NativeManager.convertToJsonString(unityMessageHashMap))

            val receiveImageMessageHashMap = hashMapOf<String, String>().apply {
                this["msgkey"] = "key_receive_screenshot_image"
                this["path"] = path
            }
            NativeManager.sendMessage(NativeManager.convertToJsonString(receiveImageMessageHashMap))
        }
    }

    @JvmStatic
    fun destroy( param:String,activity: Activity = NativeManager.activity ) {
        activity.runOnUiThread(destroyRunnable)
    }

    @JvmStatic
    fun destroy(activity: Activity) {
        destroy("",activity)
    }

    @JvmStatic
    fun destroy( param: String) {
        destroy(param,NativeManager.activity)
    }

    /**
     * The listener is cleared too, so after destroy a new init falls back to the NativeManager
     * messages until listener is set again.
     */
    private val destroyRunnable = Runnable {
        disposable?.dispose()
        disposable = null
        listener = null
    }

}
