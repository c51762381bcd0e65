/*
 * Forwards SDK analytics events (init, start, register, login, purchase, role upgrade, role
 * creation and custom actions) to a class that is looked up by name at runtime, so this module
 * compiles and runs without a compile-time dependency on it. The class and its methods are
 * resolved once into static Method fields by initReflectClazz, which only init calls, and only
 * when BtParamUtil reports the switch as on. Every other public method checks its cached Method
 * for null and does nothing until init has run successfully, so init must come first. Failures are
 * caught, logged and reported through BuglyUtil, never rethrown to the caller.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Map;

public class GdtReflectUtil {

    /**
     * Fully qualified name passed to Class.forName; if it cannot be loaded, all cached fields stay
     * null and every reporting call becomes a no-op.
     */
    private static final String CLASS_NAME = "com.garvobex.tencent.gdt.GDTManager2";


    @Deprecated
    public static final String LOG_TAG = "gdt_action";


    public static final String TENCENT_AD_SDKVERSION = "sdk_version";


    /**
     * Shared cache filled by initReflectClazz and read by every reporting method; each null field
     * makes its matching method skip silently.
     */
    private static Class gdtClass;
    private static Method initMethod;
    private static Method startMethod;
    private static Method registerMethod;
    private static Method loginMethod;
    private static Method multiParamPurchaseMethod;
    private static Method purchaseMethod;
    private static Method upgradeRoleMethod;
    private static Method createRoleMethod;
    private static Method logActionMethod;



    /**
     * Resolves the target class and its methods; synchronized so two concurrent init calls do not
     * interleave assignments, though readers do not lock.
     */
    private static synchronized void initReflectClazz() {
        try {
            //Invoke方式
            gdtClass = Class.forName(CLASS_NAME);
            // Lookups run in order inside one try, so if one method is missing, fields assigned
            // before it keep their new values and later ones keep whatever they held before. For
            // example, if logActionLogin is absent, gdtClass through registerMethod are set, while
            // loginMethod and everything after it stay null on a first call.
            initMethod = gdtClass.getDeclaredMethod("logActionInit", Context.class, String.class, String.class, String.class);
            startMethod = gdtClass.getDeclaredMethod("logActionStart", Context.class);
            registerMethod = gdtClass.getDeclaredMethod("logActionRegister", Context.class, Map.class);
            loginMethod = gdtClass.getDeclaredMethod("logActionLogin", Context.class, boolean.class, String.class, Map.class);
            // Two overloads share the name logActionPurchase and are told apart only by their
            // parameter lists, so these class arrays must match the target signatures exactly,
            // including primitive int and boolean.
            multiParamPurchaseMethod = gdtClass.getDeclaredMethod("logActionPurchase", Context.class, String.class, String.class, String.class, String.class, int.class, boolean.class, int.class, Map.class);
            purchaseMethod = gdtClass.getDeclaredMethod("logActionPurchase", Context.class, boolean.class, Map.class);
            upgradeRoleMethod = gdtClass.getDeclaredMethod("logActionUpgradeRole", Context.class, Map.class);
            createRoleMethod = gdtClass.getDeclaredMethod("logActionCreateRole", Context.class, Map.class);
            logActionMethod = gdtClass.getDeclaredMethod("logAction", Context.class, String.class, Map.class);
            // getDeclaredMethod can return non-public methods, and setAccessible lets invoke call
            // them anyway.
            initMethod.setAccessible(true);
            startMethod.setAccessible(true);
            registerMethod.setAccessible(true);
            loginMethod.setAccessible(true);
            multiParamPurchaseMethod.setAccessible(true);
            purchaseMethod.setAccessible(true);
            upgradeRoleMethod.setAccessible(true);
            createRoleMethod.setAccessible(true);
            logActionMethod.setAccessible(true);
            // Reached only when every lookup above succeeded, since any exception jumps straight
            // to the catch.
            printLog("initReflectClazz,初始化完毕,isInitSuccess:true");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes every message with a fixed tag so this bridge's lines can be filtered in LogUtil
     * output.
     */
    private static void printLog(String log) {
        LogUtil.p("[广点通SDK]" + log);
    }


    /**
     * 初始化接口，开关打开时加载广点通类并调用其初始化方法
     *
     * @param context
     * @param userActionSetID 用户行为集合ID
     * @param appSecretKey    密钥
     * @param channelId       渠道号
     */
    @Deprecated
    public static void init(Context context, String userActionSetID, String appSecretKey, String channelId) {

        // When the switch is off, reflection never runs, which leaves all later calls as silent
        // no-ops.
        if (!BtParamUtil.isSupportGdtSDK(context)) {
            printLog("广点通开关:false");
            return;
        }
        // Runs on every init call, so calling init twice re-resolves and overwrites the cached
        // fields.
        initReflectClazz();
        try {
            // The null receiver in invoke assumes the target methods are static; an instance
            // method would throw NullPointerException, which lands in the catch.
            if (null != gdtClass && null != initMethod) {
                //Invoke方式
                initMethod.invoke(null, context, userActionSetID, appSecretKey, channelId);
                // The secret key is masked in the log, while the set ID and channel are written in
                // full.
                printLog("初始化接口，userActionSetID=" + userActionSetID + "，appSecretKey=***，channelId=" + channelId);
            }
        } catch (Exception e) {
            // Exceptions thrown inside the target arrive wrapped in InvocationTargetException, so
            // the stack trace and the Bugly report carry the real cause as the wrapper's cause.
            printLog("init exception: " + e.getMessage());
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
        }
    }


    /**
     * 启动接口
     *
     * @param context
     */
    @Deprecated
    public static void start(Context context) {
        try {
            // Has no effect until init has resolved startMethod, even if the target class is
            // present.
            if (null != gdtClass && null != startMethod) {
                //Invoke方式
                startMethod.invoke(null, context);
                printLog("启动接口");
            }
        } catch (Exception e) {
            printLog("start exception: " + e.getMessage());
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
        }
    }


    /**
     * 注册接口
     *
     * @param context
     * @param registerData key-value键值表，放置注册的补充信息
     */
    @Deprecated
    public static void register(Context context, Map<String, Object> registerData) {
        try {
            if (null != gdtClass && null != registerMethod) {
                //Invoke方式
                registerMethod.invoke(null, context, registerData);
                // A null map is passed through to the target unchanged; only the log shows it as
                // empty text.
                printLog("注册接口，map=" + (null != registerData ? registerData.toString() : ""));
            }
        } catch (Exception e) {
            printLog("register exception: " + e.getMessage());
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
        }
    }


    /**
     * 登录接口
     *
     * @param context
     * @param isLoginSuccess
     * @param userUniqueId   用户唯一标识
     * @param loginData      key-value键值表，放置登录的补充信息
     */
    @Deprecated
    public static void login(Context context, boolean isLoginSuccess, String userUniqueId, Map<String, Object> loginData) {
        try {
            if (null != gdtClass && null != loginMethod) {
                //Invoke方式
                loginMethod.invoke(null, context, isLoginSuccess, userUniqueId, loginData);
                // Logs userUniqueId in plain form, unlike the masked key in init; the boolean is
                // autoboxed into the invoke argument array and unboxed again for the target.
                printLog("登录接口，isLoginSuccess=" + isLoginSuccess + "，userId=" + userUniqueId + "，map=" + (null != loginData ? loginData.toString() : ""));
            }
        } catch (Exception e) {
            printLog("login exception: " + e.getMessage());
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
        }
    }


    /**
     * 支付接口
     *
     * @param context
     * @param productType           产品类型
     * @param productName           产品名称
     * @param productId             产品ID
     * @param payPlatformIdRealTime 支付平台ID
     * @param orderSum              金额
     * @param isPurchaseSuccess     是否支付成功
     * @param purchaseCredits       状态码
     * @param purchaseData          key-value键值表，放置支付的补充信息
     */
    @Deprecated
    public static void purchase(Context context, String productType, String productName,
                                String productId, String payPlatformIdRealTime, int orderSum, boolean isPurchaseSuccess, int purchaseCredits, Map<String, Object> purchaseData) {

        try {
            // Uses the nine-argument overload; orderSum and purchaseCredits are autoboxed to
            // Integer and unboxed by invoke to match the int parameters.
            if (null != gdtClass && null != multiParamPurchaseMethod) {
                //Invoke方式
                multiParamPurchaseMethod.invoke(null, context, productType, productName, productId, payPlatformIdRealTime, orderSum, isPurchaseSuccess, purchaseCredits, purchaseData);
                printLog("支付接口，productType=" + productType + "，productName=" + productName + "，productId=" + productId + "，payPlatformId=" + payPlatformIdRealTime + "，money=" + orderSum + "，isPaySuccess=" + isPurchaseSuccess + "，statusCode=" + purchaseCredits + "，map=" + (null != purchaseData ? purchaseData.toString() : ""));
            }
        } catch (Exception e) {
            printLog("purchase exception: " + e.getMessage());
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
        }
    }

    /**
     * 支付接口
     *
     * @param context
     * @param isPurchaseSuccess
     * @param purchaseData
     */
    @Deprecated
    public static void purchase(Context context, boolean isPurchaseSuccess, Map<String, Object> purchaseData) {

        try {
            // Uses the short overload resolved separately in initReflectClazz, so it works only if
            // that three-parameter signature exists.
            if (null != gdtClass && null != purchaseMethod) {
                //Invoke方式
                purchaseMethod.invoke(null, context, isPurchaseSuccess, purchaseData);
                printLog("支付接口，isPaySuccess=" + isPurchaseSuccess + "，map=" + (null != purchaseData ? purchaseData.toString() : ""));
            }
        } catch (Exception e) {
            printLog("purchase exception: " + e.getMessage());
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
        }
    }


    /**
     * 角色升级接口
     *
     * @param context
     * @param upgradeData key-value键值表，放置角色升级的补充信息
     */
    @Deprecated
    public static void upgradeRole(Context context, Map<String, Object> upgradeData) {

        try {
            // Same guard pattern as the other reporters: a missing class or method skips the call
            // without any log line.
            if (null != gdtClass && null != upgradeRoleMethod) {
                //Invoke方式
                upgradeRoleMethod.invoke(null, context, upgradeData);
                printLog("角色升级接口，map=" + (null != upgradeData ? upgradeData.toString() : ""));
            }
        } catch (Exception e) {
            printLog("upgradeRole exception: " + e.getMessage());
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
        }
    }


    /**
     * 角色创建接口
     *
     * @param context
     * @param createData key-value键值表，放置角色创建的补充信息
     */

    @Deprecated
    public static void createRole(Context context, Map<String, Object> createData) {

        try {
            // The role-creation data map goes to the target as given; the toString call in the log
            // only reads it.
            if (null != gdtClass && null != createRoleMethod) {
                //Invoke方式
                createRoleMethod.invoke(null, context, createData);
                printLog("角色创建接口，map=" + (null != createData ? createData.toString() : ""));
            }
        } catch (Exception e) {
            printLog("createRole exception: " + e.getMessage());
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
        }
    }


    /**
     * 自定义行为上报接口
     *
     * @param context
     * @param actionType 行为代码
     * @param actionData key-value键值表，放置行为的补充信息
     */
    public static void logAction(Context context, String actionType, Map<String, Object> actionData) {
        try {
            // The only reporting method here not marked deprecated, and the only path for
            // free-form action types; it still depends on init having resolved logActionMethod.
            if (null != gdtClass && null != logActionMethod) {
                //Invoke方式
                logActionMethod.invoke(null, context, actionType, actionData);
                // The action type is logged as given, and a null type is passed through to the
                // target unchanged.
                printLog("自定义接口，actionType=" + actionType + "，map=" + (null != actionData ? actionData.toString() : ""));
            }
        } catch (Exception e) {
            printLog("logAction exception: " + e.getMessage());
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
        }
    }


}
