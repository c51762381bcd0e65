/*
 * Holds the result codes, log tag, notification keys and single-image size limit shared by the
 * upload manager and logger. Zero means success, and the fixed failure codes run from -1 to -5.
 * MAX_IMG_SIZE works out to 1024 * 1024 * 2 = 2,097,152 bytes and is compared against file length
 * in bytes.
 */
package com.jalsania.unity.image;

/**
 * 常量汇总类
 */
public class ImageConst {

    /**
     * 普通成功的Code
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * 上传网络失败
     */
    public static final int UPLOAD_NET_ERROR = -1;

    /**
     * 上传优参数传入错误，问题在于：reqId、图片路径、图片id等为空
     */
    public static final int UPLOAD_PARAM_ERROR = -2;

    /**
     * 上传图片数量大于4张
     */
    public static final int UPLOAD_IMG_COUNT_ERROR = -3;

    /**
     * 上传的图片不符合要求, 比如图片大小为空、大于2M等
     */
    public static final int UPLOAD_IMG_SIZE_ERROR = -4;

    /**
     * 上传接口解析问题
     */
    public static final int UPLOAD_IMG_ERROR = -5;

    /**
     * NOTIFY_KEY
     * 监听 上传图片结果回调
     */
    public static final String NOTIFY_UPLOAD_RESULT_KEY = "key_image_uploaded";
    public static final String NOTIFY_UPLOAD_AUDIT_KEY = "key_image_uploaded_v3";

    /**
     * 当前SDK打印Log的TAG
     */
    public static final String TAG = "BTImageUploadWrap";

    /**
     * 单张图片的最大限制，单位byte, 2M = 1024byte * 1024 * 2 = 1024kb * 2 = 2048kb = 2M
     */
    public static final long MAX_IMG_SIZE = 1024 * 1024 * 2;
}
