/*
 * Writes SDK log lines through android.util.Log under one shared tag. i and e always print, while
 * debug prints only after setDebuggable(true) and adds a fixed prefix.
 */
package com.jalsania.unity.image;

import android.util.Log;

/**
 * SDK日志打印
 */
public class Logger {

    private static boolean debuggable = false;

    public static void setDebuggable(boolean debuggable) {
        Logger.debuggable = debuggable;
    }

    public static int i(String message) {
        return Log.i(ImageConst.TAG, message);
    }

    public static int e(String message) {
        return Log.e(ImageConst.TAG, message);
    }
    /**
     * 仅供demo测试使用输出的日志等级
     */
    public static void debug(String message){
        if (debuggable){
            message = "测试日志（只有在demo才会输出）："+message;
            Log.d(ImageConst.TAG, message);
        }
    }
}
