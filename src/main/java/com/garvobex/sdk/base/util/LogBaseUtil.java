/*
 * Formats log text with the current thread id and the first calling method outside this class (and
 * outside an optional ignored class), then writes it to the Android console at the chosen level.
 * Each of the four level methods builds its text through buildMessage and passes the same string
 * to BtLoganManager, so the console and that logger get identical text. The ignored class is
 * static state shared by all callers and read on every later log call.
 */
package com.garvobex.sdk.base.util;

import android.text.TextUtils;
import android.util.Log;

import com.garvobex.logan.sdk.BtLoganManager;

import java.util.Locale;

/**
 * log工具
 */
public class LogBaseUtil {
    private static final String TAG = "BtOneSDK";// TAG: 全局控制台输出tag

    /**
     * When non-null, stack frames whose class name equals this class's exact name are skipped like
     * LogBaseUtil's own, so a wrapper that logs through these methods reports its caller instead
     * of itself. Nested classes have their own names and are not matched.
     */
    private static Class ignoreClass;// 查找调用者时需跳过的类

    /**
     * 获取当前执行的类、线程id、方法名
     */
    public static String buildMessage(String msg) {
        String caller = "<unknown>";
        // Index 0 is buildMessage itself; starting the scan at 2 also skips the frame that called
        // it, which is normally one of the level methods below.
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();

        // Both null and an empty message are logged as the text "null".
        if (TextUtils.isEmpty(msg)) {
            msg = "null";
        }

        for (int i = 2; i < stackTrace.length; i++) {
            String clazz = stackTrace[i].getClassName();
            if (!clazz.equals(LogBaseUtil.class.getName()) && (ignoreClass == null || !clazz.equals(ignoreClass.getName()))) {
                // Keeps only the simple class name and method, e.g. frame com.x.Foo.bar becomes
                // "Foo.bar". If no frame qualifies the caller stays "<unknown>".
                caller = clazz.substring(clazz.lastIndexOf('.') + 1) + "." + stackTrace[i].getMethodName();
                break;
            }

        }

        String formatted = "";
        try {
            // Produces e.g. "[12] <Foo.bar>: hello". Locale.US fixes digit formatting. If
            // formatting throws, the empty string is returned and logged.
            formatted = String.format(Locale.US, "[%s] <%s>: %s", Thread.currentThread().getId(), caller, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatted;
    }

    /**
     * DEBUG日志，输出至控制台
     *
     * @param msg 自定义日志
     */
    public static void debugOneSDKTag(String msg) {
        String buildMsg = buildMessage(msg);
        Log.d(TAG, buildMsg);
        // 交由BtLoganManager记录日志
        BtLoganManager.getInstance().logCommon(buildMsg);
    }


    /**
     * VERBOSE日志，输出至控制台
     *
     * @param msg 自定义日志
     */
    public static void verboseOneSDKTag(String msg) {
        String buildMsg = buildMessage(msg);
        Log.v(TAG, buildMsg);
        // 交由BtLoganManager记录日志
        BtLoganManager.getInstance().logCommon(buildMsg);
    }

    /**
     * ERROR日志，输出至控制台
     *
     * @param msg 自定义日志
     */
    public static void errorOneSDKTag(String msg) {
        String buildMsg = buildMessage(msg);
        Log.e(TAG, buildMsg);
        // 交由BtLoganManager记录日志
        BtLoganManager.getInstance().logCommon(buildMsg);

    }

    /**
     * WARN日志，输出至控制台
     *
     * @param msg 自定义日志
     */
    public static void warnOneSDKTag(String msg) {
        String buildMsg = buildMessage(msg);
        Log.w(TAG, buildMsg);
        // 交由BtLoganManager记录日志
        BtLoganManager.getInstance().logCommon(buildMsg);

    }

    public static void setIgnoreClass(Class cls) {
        ignoreClass = cls;
    }

}
