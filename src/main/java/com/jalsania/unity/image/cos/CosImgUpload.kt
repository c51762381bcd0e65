/*
 * Uploads a batch of local images to Tencent COS in parallel, then asks the server to check the
 * upload. uploadImagesWithRetry starts one coroutine per image, runs uploadSingleImage inside
 * retryWithLimit, and waits for all of them before combining their flags. uploadSingleImage turns
 * the COS transfer listener into a suspending call that resumes once with the image id and a
 * success flag. checkImg sends the UploadRequest as JSON through ImgNetUploader.checkCosImg and
 * reuses retryWithLimit with a 2000 ms wait until the check passes or its limit is reached.
 */
package com.jalsania.unity.image.cos

import com.jalsania.sdk.common.utils.net.callback.GenericsCallback
import com.jalsania.sdk.common.utils.net.model.CommonResult
import com.jalsania.unity.image.Logger
import com.jalsania.unity.image.json.GsonHelper
import com.jalsania.unity.image.model.CosSdkConfig
import com.jalsania.unity.image.model.ImageUploader
import com.jalsania.unity.image.model.UploadRequest
import com.jalsania.unity.image.net.ImgNetUploader
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Request
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume

/**
 * Returns true only when the last attempt for every image succeeded. Listener failures come back
 * as false and never throw. An exception thrown in any child coroutine cancels the other children
 * and is rethrown here by coroutineScope.
 */
suspend fun uploadImagesWithRetry(
    config: CosSdkConfig,
    sessionQCloudCredentials: SessionQCloudCredentials,
    transferManager: TransferManager,
): Boolean = coroutineScope {
    // One counter is shared by every image, so all parallel uploads draw retries from the same
    // budget. Starting at 0 with a limit of 1, the first failure retries once; a later failure
    // is returned as is.
    val retryCount = AtomicInteger(0)

    // map starts every async job before awaitAll is called, so the uploads run at the same time.
    // awaitAll returns the results in imgDetails order.
    val results = config.imgDetails.map { imgDetail ->
        //开始上传
        async {
            // The arguments are a limit of 1, the shared counter, and 1000 ms between tries. The
            // check reads the Boolean half of the returned pair.
            retryWithLimit(1, retryCount, 1000L, {
                uploadSingleImage(
                    config = config,
                    sessionQCloudCredentials = sessionQCloudCredentials,
                    transferManager = transferManager,
                    imgDetail = imgDetail
                )
            }, { it.second })
        }
    }.awaitAll()

    //全部是成功的
    var allSuccess = true
    // This is a logical AND over all results. An empty imgDetails list leaves it true.
    results.map {
        allSuccess = (it.second && allSuccess)
    }
    return@coroutineScope allSuccess
}

/**
 * The block always runs once. After a failed check it runs again only while the incremented count
 * stays at or below totalRetryLimit. The last result is returned whether or not it passed.
 */
suspend fun <T> retryWithLimit(
    totalRetryLimit: Int,
    retryCount: AtomicInteger,
    delayTime: Long,
    block: suspend () -> T,
    checkBlock: (T) -> Boolean
): T {
    var result = block()
    while (!checkBlock(result)) {
        // incrementAndGet is atomic, so when parallel callers share one counter, each failure
        // takes a distinct number from the common budget.
        if (retryCount.incrementAndGet() > totalRetryLimit) {
            break
        } else {
            // delay suspends without blocking the thread and can be cancelled, so cancelling the
            // scope also ends the wait.
            delay(delayTime)
            result = block()
        }
    }
    return result
}

/**
 * Suspends until the COS task reports once, then returns the image id paired with whether that try
 * succeeded.
 */
suspend fun uploadSingleImage(
    config: CosSdkConfig,
    sessionQCloudCredentials: SessionQCloudCredentials,
    transferManager: TransferManager,
    imgDetail: ImageUploader
): Pair<String, Boolean> {
    // The block runs at once. The listener keeps the continuation it receives and resumes it later
    // from a success or failure callback.
    return suspendCancellableCoroutine {

        //1、上传cos
        val putObjectRequest = PutObjectRequest(
            config.bucket,
            imgDetail.key,
            imgDetail.imgPath
        )
        putObjectRequest.setCredential(sessionQCloudCredentials)
        val cosXMLUploadTask = transferManager.upload(putObjectRequest, null)

        //2、上传结果回调，下面是成功失败的回调
        cosXMLUploadTask.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                // A cancelled continuation is no longer active. Returning here avoids resuming it
                // after cancellation.
                if (!it.isActive) {
                    return
                }

                Logger.i("uploadSingleImage ${imgDetail.imgId} 上传cos成功")
                it.resume(Pair(imgDetail.imgId, true))
            }

            override fun onFail(
                request: CosXmlRequest,
                exception: CosXmlClientException?,
                serviceException: CosXmlServiceException?,
            ) {
                if (!it.isActive) {
                    return
                }

                Logger.i("uploadSingleImage imgId=${imgDetail.imgId} 上传cos失败，准备重试")
                // Logs the client error when one is present; otherwise it logs the code and
                // message of the service error.
                if (exception != null) {
                    Logger.i("uploadSingleImage imgId=${imgDetail.imgId} code =${exception.errorCode}, msg=${exception.message}")
                    exception.printStackTrace()
                } else {
                    Logger.i("uploadSingleImage imgId=${imgDetail.imgId} code =${serviceException?.errorCode}, msg=${serviceException?.message}")
                    serviceException!!.printStackTrace()
                }
                // A failure resumes with false instead of throwing, so retryWithLimit can check it
                // and try again.
                it.resume(Pair(imgDetail.imgId, false))
            }

        })
    }
}

/**
 * Returns true as soon as one check passes. After the last try it returns that try's answer, so
 * false means every try failed.
 */
suspend fun checkImg(uploadRequest: UploadRequest): Boolean {
    // The request is serialized once, and the same JSON and token are sent on every try.
    val json = GsonHelper.getExposedGson().toJson(uploadRequest)
    // With a limit of 5 and a count starting at 1, there are at most 5 checks. The counts 2 to 5
    // each allow one retry, and 6 stops the loop. That gives up to 4 waits of 2000 ms, 8 s in
    // total.
    return retryWithLimit(5, AtomicInteger(1), 2000, {
        // Each try wraps one callback-based request. Either onError or onResponse resumes it with
        // a Boolean, and no exception is thrown.
        suspendCancellableCoroutine<Boolean> { continuation ->
            ImgNetUploader.checkCosImg(
                json,
                uploadRequest.zctoken,
                object : GenericsCallback<CommonResult<Any>>() {
                    // A transport error becomes false, so it is retried in the same way as a
                    // rejected answer.
                    override fun onError(request: Request?, e: java.lang.Exception?) {
                        Logger.i("checkImg onError msg=${e?.message}")
                        continuation.resume(false)
                    }

                    override fun onResponse(response: CommonResult<Any>?) {
                        // Only a non-null response with code 0 counts as passing. Anything else,
                        // including onError, is retried.
                        val result = response != null && response.code == 0
                        Logger.i("checkImg审核结果: code=${response?.code}, msg=${response?.message}")
                        continuation.resume(result)
                    }
                })
        }
    }, {
        // The Boolean result serves as its own check.
        it
    })
}
