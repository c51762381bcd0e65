/*
 * Reads channel parameters from the installed APK file through Walle's ChannelReader and exposes
 * them as typed values. getChannelInfo is the single entry point: when the APK yields a
 * ChannelInfo it is saved as JSON in shared preferences, and when the APK yields none that saved
 * copy is read back. Every typed getter calls getChannelInfo again, so the APK is re-read on each
 * lookup. The id getter parses the channel string, while the boolean, int and string getters read
 * keys from the extra-info map and fall back to a caller default.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

public class V2SignerUtil {

    /**
     * Set after the first successful save so later calls in the same process skip rewriting shared
     * preferences; it is never reset.
     */
    private static boolean backUpChannelInfo;

    /**
     * 获取渠道打入参数
     *
     * @param context
     * @return
     */
    public static ChannelInfo getChannelInfo(Context context) {
        ChannelInfo channelInfo;
        String apkPath = FileUtil.getApkPath(context);
        // With no APK path the method returns null at once, without trying the preference copy.
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        channelInfo = ChannelReader.get(new File(apkPath));
        if (channelInfo == null) {
            //读取不到时从磁盘缓存中获取
            String channelInfoJson = SharedPreferencesUtil.getString(context, "v2_sign_space", "channel_info");
            if (!TextUtils.isEmpty(channelInfoJson)) {
                // A malformed saved JSON is logged and leaves channelInfo null, so callers see the
                // same result as having no cache.
                try {
                    channelInfo = new Gson().fromJson(channelInfoJson, ChannelInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("fromJson ChannelInfo error " + e.getMessage());
                }
            }
            LogUtil.p("getChannelInfo V2签名空间channelInfo == null 从磁盘中获取 json = " + channelInfoJson);
        } else {
            putChannelInfo(context, channelInfo);
        }
        return channelInfo;
    }

    /**
     * 备份渠道参数
     *
     * @param context
     * @param channelInfo
     * @return
     */
    public static boolean putChannelInfo(Context context, ChannelInfo channelInfo) {
        // Returns false both for null input and when a save already happened in this process, so
        // false does not mean the write failed.
        if (channelInfo == null || backUpChannelInfo) {
            return false;
        }
        String channelInfoJson = new Gson().toJson(channelInfo);
        SharedPreferencesUtil.setString(context, "v2_sign_space", "channel_info", channelInfoJson);
        LogUtil.p("getChannelInfo V2签名空间channelInfo != null 缓存进磁盘 json = " + channelInfoJson);
        backUpChannelInfo = true;
        return true;
    }

    public static long getChannelInfoId(Context context) {
        return getChannelInfoId(context, 1);
    }

    /**
     * Result is the trimmed channel string parsed as a long, for example " 1024 " gives 1024; an
     * empty channel, missing info or a value such as "abc" that fails to parse keeps defaultCId.
     */
    public static long getChannelInfoId(Context context, long defaultCId) {
        ChannelInfo channelInfo = getChannelInfo(context);
        if (channelInfo != null) {
            String cId = channelInfo.getChannel();
            if (!TextUtils.isEmpty(cId)) {
                try {
                    defaultCId = Long.parseLong(cId.trim());
                    LogUtil.d("V2签名空间ChannelInfo携带ID=" + defaultCId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultCId;
    }

    public static boolean getParam2Boolean(Context context, String key) {
        return getParam2Boolean(context, key, false);
    }

    public static boolean getParam2Boolean(Context context, String key, boolean defBol) {
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            // The default applies only when the extra map is missing or empty. Once the map has
            // entries, the result is true only for the exact string "true", so a missing key or
            // "True" gives false even when defBol is true.
            if (channelInfo != null && null != channelInfo.getExtraInfo() && channelInfo.getExtraInfo().size() > 0) {
                defBol = "true".equals(channelInfo.getExtraInfo().get(key));
                LogUtil.d("V2签名空间参数" + key + "=" + defBol);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defBol;
    }

    public static boolean isOpenReyun(Context context) {
        return getParam2Boolean(context, "reyun", false);
    }

    public static boolean isOpenToutiao(Context context) {
        return getParam2Boolean(context, "toutiao", false);
    }

    public static boolean isOpenKuaishou(Context context) {
        return getParam2Boolean(context, "kuaishou", false);
    }

    public static boolean isOpenGdt(Context context) {
        return getParam2Boolean(context, "tencentAd", false);
    }

    public static boolean isOpenTaptap(Context context) {
        return getParam2Boolean(context, "taptap", false);
    }

    /**
     * TapTap的SDK信息是否为测试环境（用于qa测试）
     *
     * @param context
     * @return
     */
    public static boolean isOpenTaptapInTest(Context context) {
        return getParam2Boolean(context, "taptapTest", false);
    }

    /**
     * Like the two login checks below, this uses the two-argument overload, whose default is
     * false.
     */
    public static boolean isQQLoginEnable(Context context) {
        return getParam2Boolean(context, "qqLogin");
    }

    public static boolean isWxLoginEnable(Context context) {
        return getParam2Boolean(context, "wxLogin");
    }

    public static boolean isWbLoginEnable(Context context) {
        return getParam2Boolean(context, "wbLogin");
    }

    public static boolean isOpenDouyin(Context context) {
        return getParam2Boolean(context, "douyin", false);
    }

    /**
     * api数据接口是否使用头条的数据源
     *
     * @param context
     * @return
     */
    public static boolean isToutiaoApiSource(Context context) {
        return getParam2Boolean(context, "toutiaoApiSource", false);
    }

    public static boolean isGdtApiSource(Context context) {
        return getParam2Boolean(context, "gdtApiSource", false);
    }


    public static int getParam2Int(Context context, String key) {
        return getParam2Int(context, key, -1);
    }

    public static int getParam2Int(Context context, String key, int defInt) {
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            if (channelInfo != null && null != channelInfo.getExtraInfo() && channelInfo.getExtraInfo().size() > 0) {
                String str = channelInfo.getExtraInfo().get(key);
                // An empty or missing value keeps defInt, and a non-numeric value such as "2x"
                // throws inside the try before the assignment, so defInt is returned unchanged.
                if (!TextUtils.isEmpty(str)) {
                    defInt = Integer.parseInt(str);
                    LogUtil.d("V2签名空间参数" + key + "=" + defInt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defInt;
    }

    public static String getParam2String(Context context, String key) {
        return getParam2String(context, key, "");
    }

    public static String getParam2String(Context context, String key, String defStr) {
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            // With a non-empty map the value comes straight from get, so a key that is absent
            // yields null rather than defStr.
            if (channelInfo != null && null != channelInfo.getExtraInfo() && channelInfo.getExtraInfo().size() > 0) {
                defStr = channelInfo.getExtraInfo().get(key);
                LogUtil.d("V2签名空间参数" + key + "=" + defStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defStr;
    }
}
