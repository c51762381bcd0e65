/*
 * Sends image upload traffic to the server named by the mutable SERVER_URL. There are four calls:
 * a deprecated JSON batch upload, a multipart batch upload, and two JSON calls that create and
 * check a COS upload ticket. Each method builds its URL from SERVER_URL at call time and posts
 * asynchronously through OkHttpUtils. Each reports its result only through the given
 * ResultCallback. Only the multipart upload uses this class's own OkHttpClient.
 */
package com.jalsania.unity.image.net;

import com.jalsania.sdk.common.utils.net.OkHttpUtils;
import com.jalsania.sdk.common.utils.net.callback.ResultCallback;
import com.jalsania.unity.image.Logger;
import com.jalsania.unity.image.model.ImgUploadV2Req;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class ImgNetUploader {

    /**
     * 图片上传资源接口：V2版本
     *  /pic/v2/batch-upload
     */
    private static final String UPLOAD_MULTIPART_V2_PATH = "/pic/v2/batch-upload";

    /**
     * 图片上传资源接口：V1版本
     * /pic/v1/batch-upload
     */
    private static final String UPLOAD_MULTIPART_V1_PATH = "/pic/v1/batch-upload";


    /**
     * 获取COS上传所需参数
     */
    private static final String GET_COS_CONFIG = "/pic/v1/uploadTicket/create";

    /**
     * 校验上传到cos图片文件
     */
    private static final String CHECK_COS_IMG = "/pic/v1/uploadTicket/check";

    /**
     * Shared by every v2 upload. OkHttp applies these limits per operation: 10 s to connect, 20 s
     * for each write and 40 s for each read.
     */
    private static final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();

    public static final String DEBUG_SERVER_URL = "https://api-test.imagehost.example";
    public static final String RELEASE_SERVER_URL = "https://api.imagehost.example";

    /**
     * Starts at RELEASE_SERVER_URL. It is public and non-final, so setServerUrl or a direct
     * assignment changes the target of every later request in the process.
     */
    public static String SERVER_URL = RELEASE_SERVER_URL;


    public static void setServerUrl(String url) {
        SERVER_URL = url;
    }

    /**
     * /pic/v1/batch-upload
     * 批量上传图片：v1版本
     *
     * @param sign
     * @param body
     * @param callback
     * @param <T>
     */
    @Deprecated
    public static <T> void uploadMultipartV1(String sign, String body, ResultCallback<T> callback) {
        // sign is appended unencoded after "?", so it must already be a complete query string such
        // as a=1&b=2.
        String url = SERVER_URL + UPLOAD_MULTIPART_V1_PATH + "?" + sign;
        OkHttpUtils.postJsonAsyn(url, body, callback);
    }

    /**
     * /pic/v2/batch-upload
     * 批量上传图片：v2版本（multipart方式）
     *
     * @param sign
     * @param reqList
     * @param callback
     * @param <T>
     */
    public static <T> void uploadMultipartV2(String sign, List<ImgUploadV2Req> reqList, ResultCallback<T> callback) {
        String url = SERVER_URL + UPLOAD_MULTIPART_V2_PATH + "?" + sign;

        Logger.i("uploadMultipartV2 url = " + url);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Parts are numbered in list order, so two requests give uploadFiles[0].imgId,
        // uploadFiles[0].file, uploadFiles[1].imgId and uploadFiles[1].file. A null list throws
        // here. An empty list makes build() throw IllegalStateException, because OkHttp needs at
        // least one part.
        for (int i = 0; i < reqList.size(); i++) {
            ImgUploadV2Req req = reqList.get(i);
            builder.addFormDataPart("uploadFiles[" + i + "].imgId", req.getImgId());
            // Each file part is typed multipart/form-data and wraps the File itself, so its
            // content is read when OkHttp writes the request, not here.
            builder.addFormDataPart("uploadFiles[" + i + "].file", req.getFileName(), RequestBody.create(MediaType.parse("multipart/form-data"), req.getFile()));
        }

        MultipartBody requestBody = builder.build();

        OkHttpUtils.postCustomBodyAsyn(mClient, url, requestBody, callback);
    }


    /**
     * 获取COS上传所需参数
     * @param body
     * @param zctoken
     * @param callback
     * @param <T>
     */
    public static <T> void getCosToken(String body, String zctoken, ResultCallback<T> callback) {
        // Unlike the uploads, no sign query is added; authorization goes in the header built
        // below.
        String url = SERVER_URL + GET_COS_CONFIG;
        Logger.i("getCosToken url = " + url + " ,json = " + body);
        // A null zctoken still produces the header, with the value "Bearer null".
        Headers requestHeaders = new Headers.Builder()
                .add("Authorization", "Bearer " + zctoken)
                .add("Content-Type", "application/json")
                .build();
        OkHttpUtils.postJsonAsyn(url, body, requestHeaders, callback);
    }

    /**
     * 校验上传到COS服务器上的图片文件
     * @param body
     * @param zctoken
     * @param callback
     * @param <T>
     */
    public static <T> void checkCosImg(String body, String zctoken, ResultCallback<T> callback) {
        String url = SERVER_URL + CHECK_COS_IMG;
        Logger.i("checkCosImg url = " + url + " ,json = " + body);
        Headers requestHeaders = new Headers.Builder()
                .add("Authorization", "Bearer " + zctoken)
                .add("Content-Type", "application/json")
                .build();
        OkHttpUtils.postJsonAsyn(url, body, requestHeaders, callback);
    }
}
