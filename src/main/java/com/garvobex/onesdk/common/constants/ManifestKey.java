/*
 * Defines string constants, one for each configuration entry the SDK looks up, covering app and
 * channel identity, third-party login and sharing settings, per-integration debug switches, crash
 * and monitoring toggles, and service URLs. The class has no state and no logic. Code refers to
 * the field names, while the string values are the names the entries must be stored under. Several
 * keys are marked @Deprecated but are still declared, so code that uses them still compiles.
 */
package com.garvobex.onesdk.common.constants;

/**
 * Every field is a public static final String set from a literal, so each one is a compile-time
 * constant under Java's rules and classes that use it keep their own copy of the value; a changed
 * value reaches those classes only once they are rebuilt. The values mix prefixes, case and
 * separators, for example btAppCode, sdkLogConfig and bt_upload_data, so each entry must be
 * written with exactly the spelling declared here.
 */
public class ManifestKey {

    /**
     * 当前应用包名
     */
    public static final String KEY_HOST_APP_CODE = "btAppCode";

    /**
     * 当前游戏appId
     */
    public static final String KEY_GAME_ID = "garvobexId";
    /**
     * 第三方平台应用ID(三方登录需使用)
     */
    public static final String KEY_PLATFORM_APP_INTENT = "key_platform_app_intent";
    /**
     * 当前渠道Id
     */
    public static final String KEY_CHANNEL_ID = "btchannelId";
    /**
     * 是否能显示用户中心按钮
     */
    public static final String KEY_SHOW_USER_CENTER = "btisShowUserCenterBtn";


    public static final String KEY_SUPPORT_THIRD_PART = "btIsSupportThirdLogin";

    /**
     * 日志开关
     */
    public static final String KEY_LOG_FLAG = "sdkLogConfig";
    /**
     * 是否支持第三方登录
     *
     * @deprecated {@link ManifestKey#KEY_SUPPORT_THIRD_PART}
     */
    @Deprecated
    public static final String KEY_SUPPORT_ONE_KEY_LOGIN = "btIsSupportOneKeyLogin";
    /**
     * 平台Id参数
     */
    public static final String KEY_PLATFORM_ID = "btplatformId";
    /**
     * cbt版本参数
     */
    public static final String KEY_CBT_VERSION = "cbtVersion";
    /**
     * 联运商ID
     */
    @Deprecated
    public static final String KEY_ONE_ID = "btoneId";
    /**
     * 联运渠道Id
     */
    public static final String KEY_CO_CHANNEL_ID = "cochannelId";
    /**
     * 权限模式
     *
     * @deprecated
     */
    @Deprecated
    public static final String KEY_PERMISSION_MODE = "btPermissionMode";
    /**
     * 是否是离线SDK
     */
    public static final String KEY_IS_OFFLINE_SDK = "btIsOfflineSDK";
    /**
     * 联运方游戏主Activity的名称
     */
    public static final String KEY_GAME_MAIN_ACT = "gameMainActivity";

    /**
     * TaPTap 内购id
     */
    @Deprecated
    public static final String KEY_TAPTAP_DB_APP_ID = "btTaptapDbAppId";
    /**
     * TaPTap 内购状态
     */
    public static final String KEY_TAPTAP_DB_ENABLE = "taptapDbEnable";
    /**
     * TaPTap ClientID
     */
    public static final String KEY_TAPTAP_CLIENT_ID = "btTaptapClientId";
    /**
     * TaPTap ClientToken
     */
    public static final String KEY_TAPTAP_CLIENT_TOKEN = "btTaptapClientToken";
    /**
     * TaPTap Debug模式 true：调试 false：正式
     */
    public static final String KEY_TAPTAP_DEBUG = "isOpenTaptapDebug";
    /**
     * Taptap是否是测试服
     */
    public static final String KEY_TAPTAP_TEST = "isTaptapTest";

    /**
     * 微信应用Id
     */
    public static final String KEY_WEIXIN_APP_ID = "btWeixinAppId";
    /**
     * 微信登录功能开关
     */

    public static final String KEY_WEIXIN_LOGIN_ENABLE = "btWeixinLoginEnable";
    /**
     * QQ应用Id
     */
    public static final String KEY_QQ_APP_ID = "btQQAppId";
    /**
     * QQ登录功能开关
     */
    public static final String KEY_QQ_LOGIN_ENABLE = "btQQLoginEnable";
    /**
     * 微博应用Id
     */
    public static final String KEY_WEIBO_APP_ID = "btWeiboAppId";
    /**
     * 微博登录功能开关
     */
    public static final String KEY_WEIBO_LOGIN_ENABLE = "btWeiboLoginEnable";
    /**
     * 微博登录授权范围
     */
    public static final String KEY_WEIBO_LOGIN_SCOPE = "btWeiboLoginScope";
    /**
     * 是否使用公司自定义Taptap，true：使用公司自定义taptap，false：使用TapSDK
     */
    public static final String KEY_TAPTAP_BIND_ACCOUNT = "tapBindAccount";
    /**
     * 联运平台SDK版本
     */
    public static final String KEY_PLATFORM_SDK_VERSION = "btTrackPlatformSdkVersion";
    /**
     * 支付h5开关
     */
    public static final String KEY_H5_PAY_ENABLE = "webH5PayEnable";
    /**
     * 微博分享开关
     */
    public static final String KEY_WB_SHARE_ENABLE = "wbShareEnable";
    /**
     * 是否跳过模拟器判断
     */
    public static final String KEY_SKIP_REPORT_EMULATOR = "btSkipReportEmulator";

    /**
     * onesdk 初始化延迟
     */
    public static final String KEY_ONESDK_INIT_DELAY = "btIsOneSDKInitDelay";
    /**
     * 闪屏流转开关
     */
    public static final String KEY_SPLASH_TRANSITION_ENABLE = "btSplashTransitionEnable";
    /**
     * 闪屏流转时长
     */
    public static final String KEY_SPLASH_TRANSITION_DURATION = "btSplashTransitionDuration";

    /**
     * 快手appid
     */
    public static final String KEY_KUAISHOU_APP_ID = "btKuaishouAppId";

    /**
     * 快手 debug 模式 true：调试 false：正式
     */
    public static final String KEY_KUAISHOU_APP_DEBUG = "isOpenKuaishouDebug";

    /**
     * 快手appName
     */
    public static final String KEY_KUAISHOU_APP_NAME = "btKuaishouAppName";

    /**
     * 抖音appKey
     */
    public static final String KEY_DOUYIN_APP_KEY = "btDouyinAppId";

    /**
     * 抖音 debug 模式 true：调试 false：正式
     */
    public static final String KEY_DOUYIN_APP_DEBUG = "isOpenDouyinDebug";

    /**
     * 抖音 渠道名称
     */
    public static final String KEY_DOUYIN_CHANNEL_NAME = "btDouyinChannelName";
    /**
     * App ReYun appKey
     */
    public static final String KEY_REYUN_APP_KEY = "btReYunAppKey";

    /**
     * App ReYun debug 模式 true：调试 false：正式
     */
    public static final String KEY_REYUN_APP_DEBUG = "isOpenReyunDebug";

    /**
     * App 腾讯 actionSetId
     */
    public static final String KEY_GDT_ACTIONSETID = "btgdtActionSetID";

    /**
     * App 腾讯 debug 模式 true：调试 false：正式
     */
    public static final String KEY_GDT_APP_DEBUG = "tencentAdDebug";

    /**
     * App 腾讯 appSecretKey
     */
    public static final String KEY_GDT_APPSECRETKEY = "btgdtAppSecretKey";

    /**
     * App 是否统计腾讯广告激活
     */
    public static final String KEY_GDT_API_SOURCE = "isGdtApiSource";

    /**
     * App 是否统计头条广告激活
     */
    public static final String KEY_TOUTIAO_API_SOURCE = "isToutiaoApiSource";

    /**
     * App 头条 APPID
     */
    public static final String KEY_TOUTIAO_APP_ID = "btTouTiaoAppId";

    /**
     * App 头条 APP 名称
     */
    public static final String KEY_TOUTIAO_APP_NAME = "btTouTiaoAppName";

    /**
     * App 头条 debug 模式 true：调试 false：正式
     */
    public static final String KEY_TOUTIAO_APP_DEBUG = "isOpenToutiaoDebug";

    /**
     * 保存的debug配置
     */
    public static final String KEY_DEBUG_CONFIG = "debugconfig";

    /**
     * app splash 闪屏参数
     */
    @Deprecated
    public static final String KEY_SPLASH = "bt_splash";

    /**
     * Its value uses the lower-case, underscore-separated form of the URL and version keys near
     * the end of the class, not the camel case of most keys above it.
     */
    public static final String KEY_UPLOAD_DATA = "bt_upload_data";

    /**
     * 阿里巴巴 RUM 上报
     */
    public static final String KEY_ALI_RUM_ENABLE = "btAliRumEnable";

    /**
     * 阿里巴巴 RUM 上报 应用名称
     */
    public static final String KEY_ALI_RUM_APP_ID = "btAliRumAppId";

    /**
     * 阿里巴巴 RUM 上报地址
     */
    public static final String KEY_ALI_RUM_ADDRESS = "btAliRumAddress";
    /**
     * 崩溃捕获开关
     */
    public static final String KEY_CRASH_HANDLE_ENABLE = "btCrashHandleEnable";
    /**
     * 神策上报服务地址
     */
    public static final String KEY_SA_SERVER_URL = "sdkSaServerUrl";

    /**
     * 配置是否弹自定义用户协议
     */
    public static final String KEY_BT_SHOW_POLICY = "btShowPolicy";

    /**
     * 验证接口地址
     */
    public static final String KEY_ONE_SERVER_URL = "bt_one_server_url";

    /**
     * 客服地址
     */
    public static final String KEY_CUSTOMER_V2_URL = "bt_web_customer_v2_url";

    /**
     * Frame_SDK版本
     */
    public static final String KEY_FRAME_SDK_VERSION = "bt_frame_sdk_version";

    /**
     * AI客服地址
     */
    public static final String KEY_AI_CUSTOMER_WEB_URL = "bt_ai_customer_web_url";

    /**
     * 易盾 sdk 版本
     */
    public static final String KEY_YD_SDK_VERSION = "bt_yd_sdk_version";

    /**
     * 易盾账号地址
     */
    public static final String KEY_YD_ACCOUNT_URL = "bt_yd_account_url";

    /**
     * Declared next to KEY_YD_ACCOUNT_URL and KEY_YD_SDK_VERSION, and its value shares their
     * bt_yd_ prefix.
     */
    public static final String KEY_YD_PAY_URL = "bt_yd_pay_url";

    /**
     * Its value has no yd segment, so it is separate from the three keys just before it.
     */
    public static final String KEY_USER_ONLINE_URL = "bt_user_online_url";
}
