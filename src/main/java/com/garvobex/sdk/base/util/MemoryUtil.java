/*
 * Reports device RAM as readable strings in three independent ways: total size from the first line
 * of /proc/meminfo, currently available memory from ActivityManager, and total size from
 * DeviceUtils shown in gigabytes. No state is kept between calls.
 */
package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import com.jalsania.sdk.common.utils.ConvertUtils;
import com.jalsania.sdk.common.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存（RAM）工具类
 */
public class MemoryUtil {

    /**
     * 获取总内存
     */
    public static String getTotalMemory(Activity activity) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String memTotal = "";
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader);
            memTotal = bufferedReader.readLine();
            // The first line is normally like "MemTotal: 3809724 kB". Stripping everything but
            // digits, dots and commas leaves "3809724", and multiplying by 1024 converts kB to the
            // bytes formatFileSize expects. A null line or a failed parse returns "unknown".
            memTotal = memTotal.replaceAll("[^0-9.,]+", "");
            return Formatter.formatFileSize(activity, Long.parseLong(memTotal) * 1024);
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        } finally {
            // Runs after both the return value and "unknown", so the readers are closed either
            // way. A failed close is only printed.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取空闲内存
     */
    public static String getFreeMemory(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Without an ActivityManager the MemoryInfo keeps its default availMem of 0, so the result
        // is a formatted zero size.
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        return Formatter.formatFileSize(activity, mi.availMem);
    }


    /**
     * 获取总内存大小
     */
    public static String getTotalmem(Context context) {
        // 使用DeviceUtils获取内存大小（byte），再用ConvertUtils转换为GB
        long totalMem = DeviceUtils.INSTANCE.getTotalMem(context);
        // A non-positive size is clamped to 0, giving "0.00GB".
        if (totalMem <= 0) {
            totalMem = 0;
        }
        // The unit passed is 1073741824 bytes (2^30). String.format uses the default locale, so
        // the decimal separator can differ by device.
        return String.format("%.2fGB", ConvertUtils.byte2MemorySize(totalMem, 1073741824));
    }
}
