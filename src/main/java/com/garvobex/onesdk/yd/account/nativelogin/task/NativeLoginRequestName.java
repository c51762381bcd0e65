/*
 * Holds the relative request paths of the native login flow. NativeLoginTask passes each one to
 * HostUtil.getYdAccountUrl to build the full URL, then usually appends the game-id query string.
 */
package com.garvobex.onesdk.yd.account.nativelogin.task;

/**
 * 改版登录的接口Url
 */
public class NativeLoginRequestName {


    /**
     * Each path starts with a slash because the host lookup receives only the path. Changing a
     * value here changes the endpoint for every caller of the matching NativeLoginTask method.
     */
    public static final String NATIVE_LOGIN_PROPERTIES = "/config";// 获取登录页属性配置


    public static final String NATIVE_GET_SMS_CODE = "/login/mobileCaptcha";//获取手机短信验证码

    public static final String NATIVE_SMS_CODE_LOGIN = "/phone/login";// 使用手机号登录


    public static final String NATIVE_ACCOUNT_PWD_LOGIN = "/login/login";// 使用天题账号密码登录

    public static final String NATIVE_TIANTI_AUTO_LOGIN = "/login/autoLogin";// 使用天题账号自动登录


    public static final String NATIVE_REAL_NAME_AUTH = "/real/auth/v2";// 使用实名认证

    public static final String NATIVE_ACTIVATE_CODE_SUBMIT = "/activation/verify";// 激活码校验


    public static final String NATIVE_ACCOUNT_QRCODE_SCAN_LOGIN = "/login/qrcode/scan";//扫码登录
    public static final String NATIVE_ACCOUNT_QRCODE_CONFIRM = "/login/qrcode/confirm";//确认扫码登录
    public static final String NATIVE_ACCOUNT_QRCODE_CANCEL = "/login/qrcode/cancel";//取消扫码登录

    public static final String NATIVE_THIRD_PART_LOGIN = "/thirdPartLogin/login";//第三方登录
    /**
     * The bind call answers with BaseRespDataV2 rather than the shapes used by the other paths, so
     * this path and its response type must change together.
     */
    public static final String NATIVE_TAPTAP_BIND_ACCOUNT = "/thirdPartLogin/taptap/bind/bind"; // taptap流程中绑定已有账号或手机号


}
