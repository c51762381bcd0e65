/*
 * Defines the event identifiers the SDK's tracking code reports, as six-digit strings grouped by
 * area: SDK start-up and login, canary parameters, permissions, registration, the revised account
 * flow, OAID, the native login page, third-party login, payment, crash capture, one-key login,
 * splash screen, in-game reports and the weiduan/yunduan login and pay steps. The class has no
 * methods and no state; callers read the constants directly. They are compile-time constants, so
 * Java inlines them into calling classes, and changing a value only takes effect once those
 * classes are recompiled. Every value is distinct here, and a new event should keep it so.
 */
package com.garvobex.onesdk.track.constants;

/**
 * Holds only static final String constants, compared as text rather than numbers.
 */
public class EventId {

    //begin SDK交互埋点
    public static final String INIT_START = "100001";// SDK 初始化开始
    public static final String INIT_SUCCEED = "100002";// SDK 初始化成功
    public static final String LOGIN_START = "100003";// SDK 进行登录请求
    public static final String LOGIN_SUCCEED = "100010";// SDK 登录请求成功
    /**
     * LOGIN_FAILED (100009) is numbered below LOGIN_SUCCEED (100010) though declared after it, so
     * declaration order says nothing about numeric order.
     */
    public static final String LOGIN_FAILED = "100009";// SDK 登录请求失败
    public static final String GET_SESSION_FAILED = "100011";// SDK 获取sessionid失败
    public static final String GET_SESSION_SUCCEED = "100012";// SDK 获取sessionid成功
    public static final String ENTER_GAME = "100013";// SDK 进入游戏

    /**
     * INIT_FAILED is 100015, and 100014 is not defined in this class.
     */
    public static final String INIT_FAILED = "100015";// SDK 初始化失败

    //begin 金丝雀运营纪律相关
    public static final String CANARY_REQUEST = "501410";//金丝雀运营扩展参数请求 参数：app_key
    public static final String CANARY_USE = "501412";//金丝雀运营扩展参数使用 参数：app_key

    //begin 分包统计
    public static final String PERMISSION_GRANT_RECORD = "501025";//权限授权 参数：type 值：all-准许授权；denied-拒绝授权

    //begin 分包注册登录 激活相关
    public static final String TOUTIAO_REGISTER = "501030";//头条注册上报
    public static final String REYUN_REGISTER = "501033";//锐云注册上报

    //begin 分包账号体系相关(revision)
    public static final String REVISION_LOGIN_RECORD = "501415";//点击登录记录

    /**
     * The revision codes are out of numeric order: 501419–501421 are declared before
     * 501417–501418, and 501416 and 501422–501425 are not used here.
     */
    public static final String REVISION_GUIDE_BIND_PHONE = "501419";//首登账号-是否绑手机引导弹框
    public static final String REVISION_GUIDE_BIND_PHONE_NEXT = "501420";//首登账号-是否绑手机引导之下次再说
    public static final String REVISION_BIND_PHONE = "501421";//首登账号-绑定手机号提交

    public static final String REVISION_THIRD_ENTRY = "501417";//第三方登录选择(登录界面上五个入口)
    public static final String REVISION_THIRD_ENTRY_POLICY = "501418";//第三方登录同意协议

    public static final String REVISION_SELECT_PAY_CHANNEL = "501426";//选择支付渠道


    //begin 第三方的直接调用  渠道SDK方法
    public static final String THIRD_SDK_METHOD = "501241";//渠道SDK方法调用 参数：method

    //begin OAID相关
    public static final String OAID_START_INIT = "502581";//OAID初始化开始
    /**
     * OAID codes run consecutively, 502581 to 502583, from init start to info result.
     */
    public static final String OAID_INIT_RESULT = "502582";//OAID初始化结果
    public static final String OAID_GET_INFO_RESULT = "502583";//OAID获取信息结果

    //begin 原生登录页面埋点
    public static final String NATIVE_LOGIN_START = "500987";//登录请求真实名单
    public static final String NATIVE_LOGIN_SHOW_VIEW = "500988";//点击登录页,传参:选择登录方式(type)  1-手机验证码;2-天梯账号
    public static final String NATIVE_LOGIN_SELECT_LOGIN_WAY = "500989";//选择登录方式,传参:none(不需要填写数据，JSON值为空)
    public static final String NATIVE_LOGIN_SHOW_SMS_CODE = "500991";//查看验证码弹窗
    public static final String NATIVE_LOGIN_SUBMIT_LOGIN_TYPE = "500992";//提交登录方式,参数:selection(选择的手段):0-验证码登录,1-天梯账号登录,2-游客登录,3-微信登录;tips(是否弹出身份证认证框，有就上报1，没有不上报)
    public static final String NATIVE_LOGIN_SHOW_REAL_NAME = "500993";//打开身份证认证界面
    public static final String NATIVE_LOGIN_SUBMIT_REAL_NAME = "500994";//点击确定，提交身份证认证界面
    public static final String NATIVE_LOGIN_SHOW_ACTIVATE = "500995";//打开激活码弹框
    public static final String NATIVE_LOGIN_SUBMIT_ACTIVATE = "500996";//提交激活码
    public static final String NATIVE_LOGIN_AUTO = "500997";//点击自动登录提交房管局(只有需要提交的才传)
    /**
     * SWITCH_ACCOUNT (500927) sits numerically next to the one-key codes (500917–500926), not the
     * other native login codes, so a code's group cannot be read from its digits.
     */
    public static final String NATIVE_LOGIN_SWITCH_ACCOUNT = "500927";//点击切换类型


    /**
     * The four bind-phone test codes are consecutive, 502568 to 502571.
     */
    public static final String NATIVE_LOGIN_TAP_BIND_PHONE_STATUS = "502568";//排测试量(点击绑定手机号提交)
    public static final String NATIVE_LOGIN_TAP_BIND_PHONE_GET_CAPTCHA = "502569";//排测试量(点击绑定手机号提交-点击验证码)
    public static final String NATIVE_LOGIN_TAP_BIND_PHONE_CLICK_BACK = "502570";//排测试量(点击绑定手机号提交-点击返回)
    public static final String NATIVE_LOGIN_TAP_BIND_PHONE_RESULT = "502571";//排测试量(点击绑定手机号提交-帮顶手机号绑定结果回调)
    //点击登录按钮的时候查看是否已经获取到什么在SDK,统计当前已经获取到的权限
    public static final String SDK_PERMISSION_REQUEST = "500784";

    //begin 登录SDK第三方调用前
    public static final String THIRD_LOGIN_START = "500399";// 调用第三方登录方法前,传参:sdk渠道号
    /**
     * The third-party login call and its callback use adjacent codes, 500399 and 500400.
     */
    public static final String THIRD_LOGIN_CALLBACK = "500400";// 第三方sdk回调登录结果数据

    //begin 支付
    public static final String PAYMENT_START = "500766"; //调用支付之前
    /**
     * Payment start, success and failure are consecutive codes 500766, 500767 and 500768.
     */
    public static final String PAYMENT_SUCCESS_CALLBACK = "500767"; //支付成功回调
    public static final String PAYMENT_FAILED_CALLBACK = "500768"; //支付失败回调

    //begin SDK本身闪退监测
    public static final String SDK_CRASH_CATCH = "500703"; //SDK 捕获到异常

    //点击SDK隐私政策,上报统计
    public static final String ONE_KEY_CLICK_PRIVACY = "500912";
    //点击一键登录移动 联通 电信分别统计
    public static final String ONE_KEY_INIT_START = "500917";//一键登录初始化开始
    /**
     * The one-key codes fill 500917–500926, but token success (500926) is not next to token
     * failure (500922).
     */
    public static final String ONE_KEY_INIT_SUCCESS = "500918";//一键登录初始化成功
    public static final String ONE_KEY_CHECK_START = "500919";// 一键登录开始环境检测
    public static final String ONE_KEY_CHECK_SUCCESS = "500920";//  一键登录检测成功
    public static final String ONE_KEY_CHECK_FAILED = "500921";// 一键登录检测失败
    public static final String ONE_KEY_LOGIN_TOKEN_FAILED = "500922";//  一键登录获取tonken失败
    public static final String ONE_KEY_ACCELERATE_START = "500923";// 一键登录开始提速开始
    public static final String ONE_KEY_ACCELERATE_SUCCESS = "500924";// 一键登录提速开始成功
    public static final String ONE_KEY_ACCELERATE_FAILED = "500925";// 一键登录提速开始失败
    public static final String ONE_KEY_LOGIN_TOKEN_SUCCESS = "500926";//一键登录获取tonken成功

    //begin SDK开屏相关
    public static final String SDK_SPLASH_START = "500782"; // 统计当前开屏时间
    /**
     * Splash start and end are adjacent codes, 500782 and 500783.
     */
    public static final String SDK_SPLASH_END = "500783"; // 统计当前从开屏退出时间

    //begin 进入游戏之后后交互开始
    public static final String OFFLINE_SHARE = "500264"; // 主动截屏上报
    public static final String CHECK_EMULATOR_INFO = "501484"; // 防模拟器信息上报

    /**
     * Real-name success (500185) is numbered above failure (500184), the reverse of declaration
     * order.
     */
    public static final String NATIVE_LOGIN_SUBMIT_REAL_NAME_SUCCESS = "500185";//身份证认证成功
    public static final String NATIVE_LOGIN_SUBMIT_REAL_NAME_FAILED = "500184";//身份证认证失败

    /**
     * 101053 is the only code in this class in the 101xxx range.
     */
    public static final String NATIVE_LOGIN_CLICK_SMS_CODE = "101053";//点击验证码

    //微段相关事件埋点
    public static final String WEIDUAN_DEVICE_REGISTER = "501363"; //未声明渠道用户，通过微段下载并使用 参数：device
    public static final String WEIDUAN_DOWNLOAD_SUCCESS = "501364"; //通过微段成功下载包 参数：channel_id

    /**
     * Login codes 501365–501369 follow a five-step order of yunduan request, weiduan request,
     * weiduan success, weiduan failure and yunduan receive success.
     */
    public static final String YUNDUAN_THIRD_LOGIN_REQUEST = "501365";
    public static final String WEIDUAN_THIRD_LOGIN_REQUEST = "501366";
    public static final String WEIDUAN_THIRD_LOGIN_SUCCESS = "501367";
    public static final String WEIDUAN_THIRD_LOGIN_FAILED = "501368";
    public static final String YUNDUAN_THIRD_LOGIN_RECEIVE_SUCCESS = "501369";

    /**
     * Pay codes 501370–501374 repeat the login block's five-step order, offset by five.
     */
    public static final String YUNDUAN_THIRD_PAY_REQUEST = "501370";
    public static final String WEIDUAN_THIRD_PAY_REQUEST = "501371";
    public static final String WEIDUAN_THIRD_PAY_SUCCESS = "501372";
    public static final String WEIDUAN_THIRD_PAY_FAILED = "501373";
    public static final String YUNDUAN_THIRD_PAY_RECEIVE_SUCCESS = "501374";
}
