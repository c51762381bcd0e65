/*
 * Offers one process-wide instance that runs two image upload flows, each driven by a JSON string
 * from the caller. uploadImagesV2 parses the JSON, checks required fields, allows at most four
 * images and checks each file's existence and size, builds form fields, and sends one multipart
 * request through ImgNetUploader. It then maps the outcome to a listener call.
 * uploadImageWithAudit parses a different request and checks file paths, asks ImgNetUploader for
 * COS upload credentials, copies local path and url into the returned image details by imgId, and
 * passes everything to CosSdkImgManager. This class keeps no state of its own; setServerUrl only
 * forwards a normalized address to ImgNetUploader.
 */
package com.jalsania.unity.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalsania.sdk.common.utils.FileUtils;
import com.jalsania.sdk.common.utils.URLUtils;
import com.jalsania.sdk.common.utils.net.callback.GenericsCallback;
import com.jalsania.sdk.common.utils.net.exception.HttpCodeException;
import com.jalsania.sdk.common.utils.net.model.CommonResult;
import com.jalsania.unity.image.cos.CosSdkImgManager;
import com.jalsania.unity.image.json.GsonHelper;
import com.jalsania.unity.image.model.CosSdkConfig;
import com.jalsania.unity.image.model.ImageUploader;
import com.jalsania.unity.image.model.ImgUploadResp;
import com.jalsania.unity.image.model.ImgUploadUnityReq;
import com.jalsania.unity.image.model.ImgUploadV2Req;
import com.jalsania.unity.image.model.UploadRequest;
import com.jalsania.unity.image.net.ImgNetUploader;
import com.jalsania.unity.image.tracker.PerformanceTracker;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 图片上传管理类
 * <p>
 * 总体包括以下方法：
 * 1、传递服务器地址，供后续上传使用 setServerUrl(String serverUrl)
 * 2、上传图片功能 uploadImagesV2(String uploadInfoJson, ImageUploadListener listener)
 * 3、带审核的图片上传 uploadImageWithAudit(Context context, String params, UploadImageWithAuditListener listener)
 * <p>
 * uploadImagesV2 的 Json 格式如下所示：
 * <p>
 * {"appCode":"demoapp","reqId":"20200615154500","userId":"112mrdghcx","sign":"签名","needCheck":false,"uploadFiles":[{"imgId":"232u8dhjisdjsd","imgPath":"PATH1"},{"imgId":"kcshi3u8dsjhds","imgPath":"PATH2"}]}
 * <p>
 * 解释：
 * appCode：必填，标识，用和业务进行对应
 * reqId：必填，请求编号，用于区分同批次
 * userId：必填，用户ID，这里一般可以使用deviceid/appckid等标识
 * <p>
 * needCheck：必填，是否需要审核
 * uploadFiles：上传的图片实体类，其中包含 imgId imgPath:
 * imgId：必填，用于标识图片的不重复ID，比如1、2、3、4
 * imgPath：必填，图片的全路径
 * <p>
 * setServerUrl传递的服务器地址内容形式如下：
 * 1 demoapp.sdkagent.example
 * 2 https://demoapp.sdkagent.example
 * 3 demoapp.sdkagent.example:10086
 * 4 https://demoapp.sdkagent.example:10086
 */
public class ImageUploadManager {

    /**
     * 设置通信的基础服务器地址
     * 内容格式是：https://demoapp.sdkagent.example
     */
    public void setServerUrl(String serverUrl) {
        // A null or empty address is ignored, and nothing is forwarded to ImgNetUploader.
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        //去除结尾的斜线
        if (serverUrl.endsWith("/")) {
            serverUrl = serverUrl.substring(0, serverUrl.lastIndexOf("/"));
        }
        Logger.i("ImageUploadManager setServerUrl = " + serverUrl);
        ImgNetUploader.setServerUrl(serverUrl);
    }

    /**
     * 上传图片v2功能
     * <p>
     * 请求格式：{"appCode":"demoapp","reqId":"20200615154500","userId":"112mrdghcx","sign":"签名","needCheck":false,"uploadFiles":[{"imgId":"232u8dhjisdjsd","imgPath":"PATH1"},{"imgId":"kcshi3u8dsjhds","imgPath":"PATH2"}]}
     * 注意，需要先通过 setServerUrl 设置服务器地址
     */
    public void uploadImagesV2(final String uploadInfoJson, final ImageUploadListener listener) {
        // The tracker starts at the current time and is marked after each stage, so its timings
        // cover parsing, each check and the request's completion.
        final PerformanceTracker tracker = new PerformanceTracker(System.currentTimeMillis());
        //0、转换成模型类
        ImgUploadUnityReq unityReq = null;
        // Only malformed JSON is caught, which leaves unityReq null; Gson also returns null for
        // null or empty input, and verifyUploadReq turns either case into UPLOAD_PARAM_ERROR.
        try {
            Type type = new TypeToken<ImgUploadUnityReq>() {
            }.getType();
            unityReq = GsonHelper.get().fromJson(uploadInfoJson, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        tracker.stepComplete("转换完UnityJson");

        //1、校验传递过来的数据,设置上传表单中需要的参数
        if (!verifyUploadReq(unityReq)) {
            //校验失败
            if (listener != null) {
                // Parameter failures report an empty reqId, since the request may not have parsed
                // at all.
                listener.onNotifyUploadResult(ImageConst.UPLOAD_PARAM_ERROR, "", "", "");
            }
            return;
        }
        tracker.stepComplete("校验UnityJson");

        // verifyUploadReq has already guaranteed a non-empty file list and a non-empty reqId at
        // this point.
        final List<ImgUploadUnityReq.ImgUploadFilesReq> uploadFiles = unityReq.getUploadFiles();
        final String reqId = unityReq.getReqId();
        //校验上传图片的个数上限
        if (uploadFiles.size() > 4) {
            // Five or more images fail with UPLOAD_IMG_COUNT_ERROR before any file is opened,
            // while exactly four still passes; from here on every result carries reqId.
            listener.onNotifyUploadResult(ImageConst.UPLOAD_IMG_COUNT_ERROR, "", "", reqId);
            return;
        }
        tracker.stepComplete("校验图片数量");

        //2、校验图片以及组装图片
        List<ImgUploadV2Req> fileList = new ArrayList<>();
        // Fills fileList as it goes and stops at the first file that is missing or too large; both
        // cases report the single code UPLOAD_IMG_SIZE_ERROR.
        if (!verifyImgAndBuildFiles(uploadFiles, fileList)) {
            //图片校验失败，回执第三方
            listener.onNotifyUploadResult(ImageConst.UPLOAD_IMG_SIZE_ERROR, "", "", reqId);
            return;
        }

        //3、上传图片
        String query = URLUtils.buildQuery(unityReqConvert2Map(unityReq));
        tracker.stepComplete("开始请求");
        // Form fields travel as the query string built from unityReqConvert2Map and images as
        // multipart parts; each callback path below reports one result through the listener.
        ImgNetUploader.uploadMultipartV2(query, fileList, new GenericsCallback<CommonResult<ImgUploadResp>>(GsonHelper.get()) {
            @Override
            public void onError(Request request, Exception e) {
                tracker.stepComplete("请求完成-onError");
                Logger.e("uploadMultipart onError msg = " + e.getMessage());
                //错误回调中内容不需要，给个空字符串
                if (e instanceof HttpCodeException) {
                    HttpCodeException httpException = (HttpCodeException) e;
                    int errCode = ImageConst.UPLOAD_NET_ERROR;
                    // A nonzero HTTP status is negated into the result code, so a 500 becomes
                    // -500; a zero status falls back to UPLOAD_NET_ERROR (-1).
                    if (httpException.getCode() != 0) {
                        errCode = -httpException.getCode();
                    }
                    listener.onNotifyUploadResult(errCode, "", "", reqId);
                } else {
                    // Any exception other than HttpCodeException maps to UPLOAD_NET_ERROR.
                    listener.onNotifyUploadResult(ImageConst.UPLOAD_NET_ERROR, "", "", reqId);
                }
            }

            @Override
            public void onResponse(CommonResult<ImgUploadResp> commonResult) {
                tracker.stepComplete("请求完成-onResponse");
                Logger.i("uploadMultipart onResponse = " + commonResult.toString());
                int code = commonResult.getCode();
                String message = commonResult.getMessage();
                //业务问题错误
                if (code != ImageConst.CODE_SUCCESS) {
                    // A nonzero server code is passed through unchanged with the server's message,
                    // so callers may receive codes outside the ImageConst set.
                    listener.onNotifyUploadResult(code, message, "", reqId);
                    return;
                }

                //网络访问正常
                ImgUploadResp respData = commonResult.getData();
                // A success code still needs both the data object and its inner data; a missing
                // one is reported as UPLOAD_IMG_ERROR, with a message suffix naming which check
                // failed.
                if (respData == null) {
                    listener.onNotifyUploadResult(ImageConst.UPLOAD_IMG_ERROR, message + ",respData=null", "", reqId);
                    return;
                }

                //网络访问正常
                if (respData.getData() == null) {
                    listener.onNotifyUploadResult(ImageConst.UPLOAD_IMG_ERROR, message + ",FormatError", "", reqId);
                    return;
                }

                //网络访问正常
                listener.onNotifyUploadResult(ImageConst.CODE_SUCCESS, message, GsonHelper.get().toJson(respData), reqId);
            }
        });
    }

    /**
     * 图片上传回调接口
     */
    public interface ImageUploadListener {
        /**
         * resultData is the JSON of the response data on success and an empty string on every
         * failure; reqId is empty only for parameter errors.
         */
        void onNotifyUploadResult(int resultCode, String resultMessage, String resultData, String reqId);
    }

    /**
     * <p>
     * 将第三方传递过来的数据转换成参数
     * v2版本的请求参数基本多加一个 needCheck：是否需要审核
     */
    private Map<String, String> unityReqConvert2Map(ImgUploadUnityReq unityReq) {
        // The six fixed keys are always set, and needCheck becomes "true" or "false"; functionType
        // and extInfo are left out entirely when empty rather than sent blank.
        Map<String, String> params = new HashMap<>();
        params.put("appCode", unityReq.getAppCode());
        params.put("timestamp", unityReq.getTimestamp());
        params.put("reqId", unityReq.getReqId());
        params.put("userId", unityReq.getUserId());
        params.put("sign", unityReq.getSign());
        params.put("needCheck", String.valueOf(unityReq.getNeedCheck()));

        String functionType = unityReq.getFunctionType();
        String extInfo = unityReq.getExtInfo();

        if (!TextUtils.isEmpty(functionType)) {
            params.put("functionType", functionType);
        }
        if (!TextUtils.isEmpty(extInfo)) {
            params.put("extInfo", extInfo);
        }
        return params;
    }

    /**
     * 校验传递过来的图片列表
     */
    private boolean verifyImgAndBuildFiles(List<ImgUploadUnityReq.ImgUploadFilesReq> filesList, List<ImgUploadV2Req> fileList) {
        // Entries are checked in order and appended one by one, so after a false return fileList
        // holds only the entries before the failing one, and the caller then discards it.
        for (ImgUploadUnityReq.ImgUploadFilesReq filesReq : filesList) {
            String imgPath = filesReq.getImgPath();
            //1、判断File是否存在
            File file = new File(imgPath);

            //判断图片是否存在
            if (!FileUtils.isFile(file)) {
                return false;
            }

            //2、判断File大小是否超出
            long length = FileUtils.getFileLength(file);
            Logger.i("verifyImgFiles imgPath = " + imgPath + ", length = " + length);
            //单位转换问题，最终单位都是byte
            if (length > ImageConst.MAX_IMG_SIZE) {
                // The limit is inclusive: a file of exactly 2,097,152 bytes passes, and one byte
                // more fails.
                return false;
            }

            // The part's file name comes from the path on disk, while imgId comes from the
            // caller's entry.
            ImgUploadV2Req fileReq = new ImgUploadV2Req(filesReq.getImgId(),
                    file.getName(),
                    file
            );
            fileList.add(fileReq);
        }
        return true;
    }

    /**
     * 校验传递过来的参数是否符合要求
     */
    private boolean verifyUploadReq(ImgUploadUnityReq unityReq) {
        // Returns false on the first missing value; needCheck must be present but either value is
        // accepted, and timestamp is required although the sample JSON above omits it.
        if (unityReq == null) {
            return false;
        }
        Logger.i("verifyUploadReq unityReq = " + unityReq);
        // 1、判断一些基本参数非空
        if (unityReq.getNeedCheck() == null || TextUtils.isEmpty(unityReq.getReqId()) ||
                TextUtils.isEmpty(unityReq.getAppCode()) || TextUtils.isEmpty(unityReq.getSign()) ||
                TextUtils.isEmpty(unityReq.getTimestamp()) || TextUtils.isEmpty(unityReq.getUserId())) {
            return false;
        }

        // 2、上传文件列表不能为空
        List<ImgUploadUnityReq.ImgUploadFilesReq> uploadFiles = unityReq.getUploadFiles();
        if (uploadFiles == null || uploadFiles.isEmpty()) {
            return false;
        }

        // 3、图片列表的图片和id非空
        for (ImgUploadUnityReq.ImgUploadFilesReq filesReq : uploadFiles) {
            // Paths are only checked for emptiness here; existence and size are checked later in
            // verifyImgAndBuildFiles.
            if (TextUtils.isEmpty(filesReq.getImgId()) || TextUtils.isEmpty(filesReq.getImgPath())) {
                return false;
            }
        }

        return true;
    }

    /**
     * 调用当前方法会进行如下操作：
     * <p>
     * 1、反序列化并校验入参
     * <p>
     * 2、申请腾讯云 COS 上传 token
     * <p>
     * 3、按 imgId 合并图片信息后交给 CosSdkImgManager 上传，并异步回调外部
     */
    public void uploadImageWithAudit(final Context context, final String params, final UploadImageWithAuditListener listener) {
        // 请求参数中含有用户 token，只打印长度
        Logger.i("UploadImageWithAuditListener json length = " + (params == null ? 0 : params.length()));
        // Without a listener there is nowhere to report, so the request is dropped before parsing.
        if (listener == null) {
            return;
        }

        // 反序列化待校验的对象
        final UploadRequest uploadRequest;
        // Any parse exception becomes code 1001 with no reqId because nothing was parsed; a null
        // result is reported separately as 1002.
        try {
            uploadRequest = GsonHelper.get().fromJson(params, UploadRequest.class);
        } catch (Exception e) {
            Logger.i("反序列化失败：" + e.getMessage());
            listener.onFailure(1001, "参数格式错误: " + e.getMessage(), null);
            return;
        }

        // 参数校验失败，直接回调错误
        if (uploadRequest == null) {
            Logger.i("uploadRequest 反序列化结果为 null");
            listener.onFailure(1002, "请求数据为空", null);
            return;
        }

        // validateUploadRequest returns null when the request is valid, and otherwise returns the
        // message sent to the caller with code 1003.
        String validError = validateUploadRequest(uploadRequest);
        if (validError != null) {
            Logger.i("校验未通过：" + validError);
            listener.onFailure(1003, validError, uploadRequest.getReqId());
            return;
        }

        // 校验通过，准备上传
        Logger.i("校验通过，准备上传");
        final String reqId = uploadRequest.getReqId();
        // The raw JSON string is sent on unchanged, together with the zctoken taken from it; codes
        // 2001 to 2003 cover transport, business and empty-data failures of this token request.
        ImgNetUploader.getCosToken(params, uploadRequest.getZctoken(), new GenericsCallback<CommonResult<CosSdkConfig>>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.i("getCosToken onError = " + e.getMessage());
                Logger.i("getCosToken onError stack = " + Log.getStackTraceString(e));
                listener.onFailure(2001, e.getMessage(), reqId);
            }

            @Override
            public void onResponse(CommonResult<CosSdkConfig> commonResult) {
                Logger.i("getCosToken onResponse = " + commonResult.toString());
                //业务问题错误
                if (commonResult.getCode() != ImageConst.CODE_SUCCESS) {
                    listener.onFailure(2002, "Business errors", reqId);
                    return;
                }

                CosSdkConfig response = commonResult.getData();
                //业务数据错误
                if (response == null) {
                    listener.onFailure(2003, "response data error", reqId);
                    return;
                }

                // 到此处，已经成功获取到上传需要的 token，按 imgId 将 uploadFiles 的 imgPath 和 url 合并到 imgDetails 中
                List<ImageUploader> imgDetails = response.getImgDetails();
                List<ImageUploader> uploadFiles = uploadRequest.getUploadFiles();
                // Edits the returned detail entries in place before the upload starts; the
                // listener is then passed on to CosSdkImgManager, and this class makes no further
                // call on it.
                mergeImgPathByImgId(imgDetails, uploadFiles);
                //网络访问正常，开通腾讯云上传工作
                CosSdkImgManager.INSTANCE.startUpload(context, response, uploadRequest, listener);
            }
        });
    }

    /**
     * 校验上传请求参数
     */
    private String validateUploadRequest(UploadRequest uploadRequest) {
        // 校验上传文件列表
        List<ImageUploader> uploadFiles = uploadRequest.getUploadFiles();
        // Unlike uploadImagesV2, this flow has no count or size limit; each path only has to be
        // non-blank and exist, so a path of spaces alone also fails.
        if (uploadFiles == null || uploadFiles.isEmpty()) {
            Logger.i("校验失败：上传文件列表为空");
            return "上传文件不能为空";
        }

        // 校验每个文件
        for (ImageUploader uploadFile : uploadFiles) {
            String imgPath = uploadFile.getImgPath();
            if (imgPath == null || imgPath.trim().isEmpty()) {
                Logger.i("校验失败：文件路径为空，imgId = " + uploadFile.getImgId());
                return "文件路径不能为空";
            }

            // 校验文件是否存在
            File file = new File(imgPath);
            // exists() is also true for a directory; the first failing file ends the check, and
            // its path goes into the message.
            if (!file.exists()) {
                Logger.i("校验失败：文件不存在，路径 = " + imgPath);
                return "文件不存在: " + imgPath;
            }
        }

        Logger.i("所有文件校验通过");
        return null;
    }


    /**
     * 按 imgId 将 uploadFiles 中对应元素的 imgPath 和 url 合并到 imgDetails 的元素中
     */
    private void mergeImgPathByImgId(List<ImageUploader> imgDetails, List<ImageUploader> uploadFiles) {
        // If either list is null, imgDetails is left untouched.
        if (imgDetails == null || uploadFiles == null) {
            return;
        }

        // 1、构建 uploadFiles 的 imgId -> ImageUploader 映射
        Map<String, ImageUploader> uploadMap = new HashMap<>();
        // Entries without an imgId are skipped, and for a repeated imgId the later entry wins
        // because put overwrites.
        for (ImageUploader uploader : uploadFiles) {
            if (uploader.getImgId() != null) {
                uploadMap.put(uploader.getImgId(), uploader);
            }
        }

        // 2、遍历 imgDetails，找到对应的 imgId 并设置 imgPath 和 url
        for (ImageUploader detail : imgDetails) {
            String imgId = detail.getImgId();
            // Details with no matching imgId keep their own path and url; a matched caller entry
            // with a null url sets the detail's url to null.
            if (imgId != null && uploadMap.containsKey(imgId)) {
                String imgPath = uploadMap.get(imgId).getImgPath();
                String url = uploadMap.get(imgId).getUrl();
                detail.setImgPath(imgPath);
                detail.setUrl(url);
            }
        }
    }

    private ImageUploadManager() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the instance is
     * created lazily, and class initialization runs once.
     */
    private static class SingletonHolder {
        private static final ImageUploadManager instance = new ImageUploadManager();
    }

    public static ImageUploadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * SDK对外图片上传的回调
     */
    public interface UploadImageWithAuditListener {
        /**
         * 上传成功回调
         * @param encryptedData 上传结果数据
         */
        void onSuccess(String encryptedData);

        /**
         * 上传失败回调
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         * @param reqId 请求编号
         */
        void onFailure(int errorCode, String errorMessage, String reqId);
    }

}
