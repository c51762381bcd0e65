/*
 * Takes a snapshot of device, app, network and channel attributes into public fields when
 * constructed. It reads them from the Android context held by ContextBaseUtil and from helper
 * utilities. Construction reads everything at once, and the setters let later code replace values
 * that were unknown or stale at that moment: zone, registration ad id, third-party SDK version,
 * track id, oaid, and the IP after the network connects. toString prints every field, for logging.
 */
package com.garvobex.onesdk.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalsania.sdk.common.utils.NetworkUtils;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ReyunReflectUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.MemoryUtil;
import com.garvobex.sdk.base.util.NetworkUtil;

/**
 * All fields are public and mutable, and nothing synchronizes them. sdkVersion, othersdkVersion
 * and platformSdkVersion stay null unless assigned from outside, while mac and btRegAdId start as
 * empty strings.
 */
public class BaseDeviceProperties {
    /**
     * 渠道id
     */
    public String channelId;
    /**
     * SDK版本号
     */
    public String sdkVersion;
    /**
     * 手机型号
     */
    public String phoneModel;
    /**
     * SDK类型，值为0  0-android  1-ios 2-web 3-java
     */
    public String sdkType;
    /**
     * 用户的Sim卡序列号，用户标识
     */
    public String imsi;
    /**
     * 手机串号
     * 游戏中的用户标识
     */
    public String imei;
    /**
     * 游戏版本名称
     */
    public String gameVersionName;
    /**
     * 游戏版本号
     */
    public String gameVersionCode;
    /**
     * 游戏app的包名
     */
    public String gamepackageName;
    /**
     * 屏幕分辨率（像素dpi）
     */
    public int densityDpi;
    /**
     * 屏幕的宽（像素）
     */
    public int displayScreenWidth;
    /**
     * 屏幕的高（像素）
     */
    public int displayScreenHeight;
    /**
     * 登陆时网络类型：wap，wifi，unknown，2g，3g，4g
     */
    public String networkInfo;
    /**
     * Mac地址
     */
    public String mac = "";
    /**
     * 手机系统的版本
     */
    public String sysVersion;
    /**
     * 第三方平台的版本
     */
    public String othersdkVersion;
    /**
     * andorid_id
     */
    public String androidId;
    /**
     * 是否开启热云SDK，1：开启，0：未开启
     */
    public int isOpenReYun;
    /**
     * 客户端IP
     */
    public String ip;
    /**
     * 热云设备id
     */
    public String trackId;
    /**
     * 实名认证版本号
     */
    public String realNameVer;
    /**
     * 支付宝支付标识   H5_PAY ：H5支付   APP_PAY ： APP支付
     */
    public String alipayVer;
    /**
     * 从系统获取的手机串号（设备唯一标识）
     */
    public String rawImei;
    /**
     * 设备uuid
     */
    public String uuid;
    /**
     * CBT渠道类型，1：渠道，2：分包，3：正式，4：共享
     */
    public int cbtVersion;
    /**
     * 联运平台的渠道ID
     */
    public String cochannelId;
    /**
     * 联运平台的SDK版本号
     */
    public String platformSdkVersion;
    /**
     * 移动安全联盟 OAID
     */
    public String oaid;
    /**
     * AdId：唯一广告识别码，无需获取权限，上传给服务器。
     */
    public String btAdId;

    /**
     * regAdId：唯一广告识别码，无需获取权限，上传给服务器。
     */
    @SuppressWarnings("WeakerAccess")
    public String btRegAdId = "";

    /**
     * 运存大小
     */
    public String ram;
    /**
     * 显卡
     */
    public String gpu;
    /**
     * CPU频率
     */
    public String cpuFrequency;
    /**
     * CPU核心数
     */
    public String cpuCores;
    /**
     * CPU型号
     */
    public String cpu;
    /**
     * 手机品牌
     */
    public String brand;
    /**
     * 手机制造商
     */
    public String manufacturer;

    /**
     * 向服务器标示所属的区
     */
    public int zoneId;
    /**
     * 自定义的traceid
     */
    public String traceid;

    /**
     * Overwrites the value the constructor read from DeviceCodeUtil.getZoneId().
     */
    @SuppressWarnings("WeakerAccess")
    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Accepts any value, null included, and replaces the empty-string default.
     */
    public void setBtRegAdId(String btRegAdId) {
        this.btRegAdId = btRegAdId;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one throws NullPointerException
     * and the previous value is kept.
     */
    @SuppressWarnings("WeakerAccess")
    public void setOtherSdkVersion(String othersdkVersion) {
        if (TextUtils.isEmpty(othersdkVersion)) {
            throw new NullPointerException("第三方平台的版本号没有设置");
        }
        this.othersdkVersion = othersdkVersion;
    }

    /**
     * 网络连接后刷新客户端IP
     */
    public void updateIpWhenNetworkConnected(Context applicationContext) {
        // Re-reads the IP from the given context, replacing the value the constructor read, which
        // may have been taken before any connection existed; the new value is then logged.
        this.ip = NetworkUtil.getIpAddress(applicationContext);
        LogUtil.p("ip=" + ip);
    }

    /**
     * 设置热云的设备id
     *
     * @param trackId 热云的id
     */
    @SuppressWarnings("WeakerAccess")
    public void setTrackId(String trackId) {
        // Replaces the id the constructor took from ReyunReflectUtil.
        this.trackId = trackId;
    }

    /**
     * 三方设备id
     *
     * @param oaid oaid or other id
     */
    @SuppressWarnings({"WeakerAccess", "JavadocReference"})
    public void setOaid(String oaid) {
        // Replaces the value the constructor took from DeviceCodeUtil.getOaId.
        this.oaid = oaid;
    }


    public BaseDeviceProperties() {
        // Prefers the context from getContext() and falls back to the application context only
        // when that is null. The calls below use the context without a further null check.
        Context context = ContextBaseUtil.getInstance().getContext();
        if (context == null) {
            context = ContextBaseUtil.getInstance().getApplicationContext();
        }
        // Stores the API level number as text, for example "30", not the release name.
        sysVersion = String.valueOf(Build.VERSION.SDK_INT);
        phoneModel = Build.MODEL;
        imei = DeviceCodeUtil.getDeviceCode(context);
        imsi = DeviceCodeUtil.getIMSI(context);
        sdkType = "0";
        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // widthPixels and heightPixels follow the current orientation, so they swap between
        // portrait and landscape.
        windowService.getDefaultDisplay().getMetrics(outMetrics);
        densityDpi = outMetrics.densityDpi;
        displayScreenWidth = outMetrics.widthPixels;
        displayScreenHeight = outMetrics.heightPixels;
        gamepackageName = context.getPackageName();

        PackageManager manager = context.getPackageManager();

        // If the package lookup fails, gameVersionName and gameVersionCode stay null and the
        // exception is only printed, so construction still completes.
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            gameVersionName = info.versionName;
            gameVersionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        // A null network type is recorded as "unknown".
        networkInfo = networkType != null ? networkType.getName() : "unknown";
        androidId = DeviceCodeUtil.getAndroidIdFromMemory(context);

        // Set to 1 when either the build parameter or the LebianManager switch enables it,
        // otherwise 0.
        isOpenReYun = (BtParamUtil.isSupportReyunSDK(context) || LebianManager.isReyunSwitch()) ? 1 : 0;
        ip = NetworkUtil.getIpAddress(context);
        trackId = ReyunReflectUtil.getInstance().getDeviceId();
        // realNameVer and alipayVer are fixed literals here and do not depend on the device.
        realNameVer = "v2";
        alipayVer = "APP_PAY";
        rawImei = DeviceCodeUtil.getImeiFromSystem(context);
        uuid = DeviceCodeUtil.getUuid(context);
        oaid = DeviceCodeUtil.getOaId(context);
        // String concatenation turns the returned channel values into text.
        channelId = BtParamUtil.getBtChannelId(context) + "";
        cochannelId = BtParamUtil.getCoChannelId(context) + "";
        cbtVersion = BtParamUtil.getCbtVersion(context);
        // Comes from the same getDeviceCode call as imei, so the two hold equal values unless one
        // is changed later.
        btAdId = DeviceCodeUtil.getDeviceCode(context);

        // Any exception while reading total memory stores "UNKNOWN", so a memory query failure
        // never aborts construction.
        try {
            ram = MemoryUtil.getTotalmem(context);
        } catch (Exception e) {
            ram = "UNKNOWN";
        }
        // gpu and cpuFrequency are not measured and are left as empty strings.
        gpu = "";
        cpuFrequency = "";

        cpu = Build.HARDWARE;
        brand = Build.BRAND;
        // The processor count gets the suffix 核, so 8 available processors become "8核".
        cpuCores = Runtime.getRuntime().availableProcessors() + "核";
        manufacturer = Build.MANUFACTURER;

        zoneId = DeviceCodeUtil.getZoneId();
        traceid = DeviceCodeUtil.getTraceId();
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. String values are wrapped in single quotes and
        // numbers are printed bare, so a null string field shows as 'null'.
        return "BaseDeviceProperties{" +
                "channelId='" + channelId + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", sdkType='" + sdkType + '\'' +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", gameVersionName='" + gameVersionName + '\'' +
                ", gameVersionCode='" + gameVersionCode + '\'' +
                ", gamepackageName='" + gamepackageName + '\'' +
                ", densityDpi=" + densityDpi +
                ", displayScreenWidth=" + displayScreenWidth +
                ", displayScreenHeight=" + displayScreenHeight +
                ", networkInfo='" + networkInfo + '\'' +
                ", mac='" + mac + '\'' +
                ", sysVersion='" + sysVersion + '\'' +
                ", othersdkVersion='" + othersdkVersion + '\'' +
                ", androidId='" + androidId + '\'' +
                ", isOpenReYun=" + isOpenReYun +
                ", ip='" + ip + '\'' +
                ", trackId='" + trackId + '\'' +
                ", realNameVer='" + realNameVer + '\'' +
                ", alipayVer='" + alipayVer + '\'' +
                ", rawImei='" + rawImei + '\'' +
                ", uuid='" + uuid + '\'' +
                ", cbtVersion=" + cbtVersion +
                ", cochannelId='" + cochannelId + '\'' +
                ", platformSdkVersion='" + platformSdkVersion + '\'' +
                ", oaid='" + oaid + '\'' +
                ", btAdId='" + btAdId + '\'' +
                ", btRegAdId='" + btRegAdId + '\'' +
                ", ram='" + ram + '\'' +
                ", gpu='" + gpu + '\'' +
                ", cpuFrequency='" + cpuFrequency + '\'' +
                ", cpuCores='" + cpuCores + '\'' +
                ", cpu='" + cpu + '\'' +
                ", brand='" + brand + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", zoneId=" + zoneId +
                ", traceid='" + traceid + '\'' +
                '}';
    }
}
