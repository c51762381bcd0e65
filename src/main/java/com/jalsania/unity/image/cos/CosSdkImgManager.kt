/*
 * Uploads images to Tencent COS with temporary session credentials and reports the outcome to an
 * upload listener. For each call, startUpload builds credentials, a service and a TransferManager.
 * It then runs the upload and an optional audit on one shared IO coroutine scope. The scope uses a
 * SupervisorJob, so one failed launch does not cancel the others, together with a handler that
 * only logs uncaught exceptions. Listener callbacks therefore run on an IO worker thread, not on
 * the main thread.
 */
package com.jalsania.unity.image.cos

import android.content.Context
import com.jalsania.unity.image.ImageUploadManager
import com.jalsania.unity.image.Logger
import com.jalsania.unity.image.json.GsonHelper
import com.jalsania.unity.image.model.CosSdkConfig
import com.jalsania.unity.image.model.UploadRequest
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * cos sdk相关工具处理
 */
object CosSdkImgManager {

    // 定义一个未捕获异常的实例
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        // 在这里处理未捕获的异常
        Logger.i("未捕获的协程异常: ${exception.message}")
        // 检查异常是否是 CancellationException
        if (exception is CancellationException) {
            Logger.i("协程被取消: ${exception.message}")
        }
    }

    // 创建一个带有未捕获异常处理器的 CoroutineScope
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)

    /**
     * Every call builds a fresh TransferManager from the config's region and temporary key fields.
     * The transfer config sets a 2 MiB division threshold and 1 MiB slices, and it also forces
     * simple upload. The method returns at once, and results arrive only through listener.
     */
    fun startUpload(
        context: Context,
        config: CosSdkConfig,
        uploadRequest: UploadRequest,
        listener: ImageUploadManager.UploadImageWithAuditListener
    ) {
        // 使用临时密钥创建一个 SessionQCloudCredentials 实例
        val credentialProvider = SessionQCloudCredentials(
            config.tmpSecretId,  // 临时密钥 ID
            config.tmpSecretKey,  // 临时密钥 Key
            config.sessionToken,  // session 参数
            config.startTime,  // 开始时间
            config.expiredTime  // 过期时间
        )

        // 使用 CosXmlServiceConfig.Builder() 创建一个 CosXmlServiceConfig 对象
        val cosXmlServiceConfig = CosXmlServiceConfig.Builder()
            .setRegion(config.region) // 设置您想要使用的区域
            .isHttps(true) // 设置是否使用 HTTPS
            .builder()
        // 使用 CosXmlServiceConfig 创建一个 CosXmlService 实例
        val cosXmlService: CosXmlService = CosXmlService(context, cosXmlServiceConfig)


        // 创建 TransferConfig 实例
        val transferConfig = TransferConfig.Builder()
            .setDivisionForUpload(2 * 1024 * 1024) // 设置分块上传的阈值
            .setSliceSizeForUpload(1 * 1024 * 1024) // 设置分块大小
            .setForceSimpleUpload(true)//关闭分块上传
            .build()

        // 创建 TransferManager 实例
        val transferManager = TransferManager(cosXmlService, transferConfig)

        // If uploadImagesWithRetry or checkImg throws, no listener callback runs, and the scope
        // handler only logs the message.
        scope.launch {
            val uploadResult = uploadImagesWithRetry(config, credentialProvider, transferManager)
            // A false result ends with code 3001 and the request's reqId, and no audit is
            // attempted.
            if (!uploadResult) {
                listener.onFailure(3001, "uploadImagesWithRetry failed", uploadRequest.reqId)
            } else {
                // The success payload is a new UploadRequest that holds only reqId and
                // config.imgDetails as uploadFiles. Other fields of the caller's request are not
                // serialised.
                val assembleUploadRequest: (CosSdkConfig, UploadRequest) -> UploadRequest =
                    { cosSdkConfig, uploadRequestInner ->

                        UploadRequest().apply {
                            this.reqId = uploadRequestInner.reqId
                            this.uploadFiles = cosSdkConfig.imgDetails
                        }
                    }
                // Without an audit, success is reported as soon as the upload finishes.
                if (!uploadRequest.isNeedCheck) {
                    val jsonString = GsonHelper.getExposedGson().toJson(assembleUploadRequest(config, uploadRequest))
                    listener.onSuccess(jsonString)
                } else {
                    // This changes the caller's request object, overwriting its ticketId with the
                    // config's value before it goes to checkImg.
                    uploadRequest.ticketId = config.ticketId
                    val checkResult = checkImg(uploadRequest)
                    if (checkResult) {
                        //上传成功后再回调界面上的接口
                        val jsonString = GsonHelper.getExposedGson().toJson(assembleUploadRequest(config, uploadRequest))
                        listener.onSuccess(jsonString)
                    } else {
                        // A failed audit uses code 4001, apart from the upload failure code 3001,
                        // so the caller can tell the two stages apart.
                        listener.onFailure(4001,"checkImg failed",uploadRequest.reqId)
                    }
                }

            }
        }
    }

}
