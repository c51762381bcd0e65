/*
 * Gathers a snapshot of device, screen, app-package, network and platform values as public
 * strings, all captured once when the constructor runs with a Context. Field initializers for the
 * app id, OS SDK level and model run first, then the constructor fills in the rest; any value
 * whose lookup is skipped or fails stays null.
 */
package com.garvobex.onesdk.frame.eneity.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalsania.sdk.common.utils.NetworkUtils;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;

public class DevicePropertiesSa {
    /**
     * Concatenating with an empty string turns the game id into text when the object is created,
     * not when the field is read.
     */
    public String dataAppId = "" + BtUtil.getInstance().getGameId();
    //手机系统版本
    public String phoneSysVersion = String.valueOf(Build.VERSION.SDK_INT);
    public String phoneModel = Build.MODEL;
    // 用户唯一标识
    public String imei;
    //imsi
    public String imsi;
    public String terminal;
    //像素密度
    public String densityDpi;
    //设备横向分辨率
    public String displayScreenWidth;
    //设备纵向分辨率
    public String displayScreenHeight;
    //当前游戏版本号
    public String gameVersionCode;
    //当前游戏版本名
    public String gameVersionName;
    public String gamepackageName;
    //网络类型
    public String networkInfo;
    public String platformId;
    public String platformIdSecond;

    public DevicePropertiesSa(Context mContext) {
        imei = DeviceCodeUtil.getDeviceCode(mContext);
        imsi = DeviceCodeUtil.getIMSI(mContext);
        terminal = "0";
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the density and both resolution fields are left null.
        if (windowManager != null) {
            // 显示屏幕的分辨率等参数
            DisplayMetrics dm = new DisplayMetrics();
            // 得到默认显示屏
            Display display = windowManager.getDefaultDisplay();
            // 获得屏幕的大小信息
            display.getMetrics(dm);
            densityDpi = dm.densityDpi + "";
            //竖屏或横屏宽高统一转换为竖屏宽高
            if (dm.widthPixels > dm.heightPixels) {
                // Width always gets the shorter side: a 2400x1080 landscape reading stores width
                // 1080 and height 2400.
                displayScreenWidth = dm.heightPixels + "";
                displayScreenHeight = dm.widthPixels + "";
            } else {
                displayScreenWidth = dm.widthPixels + "";
                displayScreenHeight = dm.heightPixels + "";
            }
        }
        //获取包管理器
        PackageManager pm = mContext.getPackageManager();
        //获取包信息
        try {
            // If the package lookup throws, both version fields stay null; a null versionName
            // instead becomes the text "null" through String.valueOf.
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            //获取当前游戏版本号
            gameVersionCode = String.valueOf(packageInfo.versionCode);
            //获取当前游戏版本名
            gameVersionName = String.valueOf(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gamepackageName = mContext.getPackageName();
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(mContext);
        // A null network type is recorded as "unknown" rather than left null.
        networkInfo = networkType != null ? networkType.getName() : "unknown";
        platformId = "" + BtUtil.getInstance().getPlatformId();
        platformIdSecond = "" + BtParamUtil.getBtChannelId(mContext);
    }

}
