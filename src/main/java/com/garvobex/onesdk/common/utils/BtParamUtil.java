/*
 * Resolves the SDK's build-time settings (channel ids, third-party SDK switches, login switches,
 * permission mode and similar flags) for a given Context. Most lookups read V2SignerUtil first and
 * fall back to ManifestUtil meta-data only when that value is unset or negative. A few settings
 * read only the manifest. Most methods log the resolved value through LogUtil.p, tagged with the
 * source that supplied it. The class keeps no state, so every call repeats the lookup.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.lebian.LebianIdentity;

public class BtParamUtil {
    /**
     * Reads only the manifest meta-data key btAppCode, with no signing-block lookup.
     */
    public static String getAppCode(Context context){
        String value = ManifestUtil.getMetaData(context, "btAppCode");
        LogUtil.p("btAppCode = " + value + ", 取自AndroidManifest.xml");
        return value;
    }
    public static long getBtChannelId(Context context){
        // The signing-block value wins when it is positive. The -1 passed in marks "absent", so
        // the check below sends it to the manifest.
        long channelId = V2SignerUtil.getChannelInfoId(context, -1);
        StringBuilder builder = new StringBuilder();
        builder.append("BtChannelId=");
        // A zero or negative id falls back to the manifest key btchannelId, with 1 passed as the
        // fallback value. For example, a signer result of -1 and no manifest entry would resolve
        // to 1, assuming the manifest helper returns its default.
        if(channelId <= 0){
            channelId = ManifestUtil.getLongMetaData(context, "btchannelId", 1);
            builder.append(channelId);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }else {
            builder.append(channelId);
            builder.append(", ");
            builder.append("取自签名空间");
        }
        LogUtil.p(builder.toString());
        return channelId;
    }

    public static long getCoChannelId(Context context){
        // -1 stays as the sentinel when the signing-block string is empty or not a valid long.
        long coChannelId = -1;
        String coChannelIdStr = V2SignerUtil.getParam2String(context,"cochannelId");
        if(!TextUtils.isEmpty(coChannelIdStr)){
            // A NumberFormatException, for example on "abc", is only printed. coChannelId stays
            // -1, which routes to the manifest branch below.
            try {
                coChannelId = Long.parseLong(coChannelIdStr);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("cochannelId=");
        // The manifest key cochannelId is used, with 2 as its fallback value, when the signing
        // block gave nothing usable. A parsed "0" or a negative number also lands here.
        if(coChannelId <= 0){
            coChannelId = ManifestUtil.getLongMetaData(context, "cochannelId", 2);
            builder.append(coChannelId);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }else {
            builder.append(coChannelId);
            builder.append(", ");
            builder.append("取自签名空间");
        }

        LogUtil.p(builder.toString());
        return coChannelId;
    }

    //是否支持热云SDK
    public static boolean isSupportReyunSDK(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("热云SDK开关=");
        // A true value from the signing block is final. A false value lets the manifest key
        // isOpenReyunDebug decide, so the manifest can switch this on but cannot override a signer
        // true. The switches below follow the same pattern.
        boolean isSupportReyun = V2SignerUtil.isOpenReyun(context);
        if(isSupportReyun){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isSupportReyun = ManifestUtil.getBooleanMetaData(context, "isOpenReyunDebug");
            builder.append(isSupportReyun);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }

        LogUtil.p(builder.toString());
        return isSupportReyun;
    }
    //是否支持头条SDK
    public static boolean isSupportToutiaoSDK(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("头条SDK开关=");

        // Same order as the Reyun switch: signer true wins, otherwise the manifest key
        // isOpenToutiaoDebug decides.
        boolean isSupportToutiao = V2SignerUtil.isOpenToutiao(context);
        if(isSupportToutiao){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isSupportToutiao = ManifestUtil.getBooleanMetaData(context, "isOpenToutiaoDebug");
            builder.append(isSupportToutiao);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isSupportToutiao;
    }
    //是否支持快手SDK
    public static boolean isSupportKuaishouSDK(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("快手SDK开关=");

        // Signer true wins. Otherwise the manifest key isOpenKuaishouDebug decides.
        boolean isSupportKuaishou = V2SignerUtil.isOpenKuaishou(context);
        if(isSupportKuaishou){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isSupportKuaishou = ManifestUtil.getBooleanMetaData(context, "isOpenKuaishouDebug");
            builder.append(isSupportKuaishou);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isSupportKuaishou;
    }
    //是否支持广点通SDK
    public static boolean isSupportGdtSDK(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("广点通SDK开关=");

        // The manifest fallback key here is tencentAdDebug, which does not follow the
        // isOpen...Debug naming used by the other switches.
        boolean isSupportGdt = V2SignerUtil.isOpenGdt(context);
        if(isSupportGdt){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isSupportGdt = ManifestUtil.getBooleanMetaData(context, "tencentAdDebug");
            builder.append(isSupportGdt);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isSupportGdt;
    }

    //是否支持抖音SDK
    public static boolean isSupportDouyinSDK(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("抖音促活SDK开关=");

        // Signer true wins. Otherwise the manifest key isOpenDouyinDebug decides.
        boolean isSupportDouyin = V2SignerUtil.isOpenDouyin(context);
        if(isSupportDouyin){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isSupportDouyin = ManifestUtil.getBooleanMetaData(context, "isOpenDouyinDebug");
            builder.append(isSupportDouyin);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isSupportDouyin;
    }

    public static boolean isSupportTaptapSDK(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("TapTapSDK开关=");

        // Signer true wins. Otherwise the manifest key isOpenTaptapDebug decides.
        // isSupportDelivery does not consult this switch.
        boolean isOpenTaptap = V2SignerUtil.isOpenTaptap(context);
        if(isOpenTaptap){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isOpenTaptap = ManifestUtil.getBooleanMetaData(context, "isOpenTaptapDebug");
            builder.append(isOpenTaptap);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isOpenTaptap;
    }
    public static boolean taptapDbEnable(Context context){

        // Manifest only, passing true as the fallback value. A build must set taptapDbEnable to
        // false explicitly to turn this off.
        boolean enable = ManifestUtil.getBooleanMetaData(context, "taptapDbEnable", true);
        LogUtil.p("taptapDbEnable = " + enable + ", 取自AndroidManifest.xml");
        return enable;
    }
    //是否启用了任一投放SDK
    public static boolean isSupportDelivery(Context context){
        // All five switches are evaluated into locals before the OR. This means each one runs and
        // logs its own line, whereas a short-circuiting || would skip the later lookups once one
        // returned true.
        boolean isSupportGdtSDK = isSupportGdtSDK(context);
        boolean isSupportReyunSDK = isSupportReyunSDK(context);
        boolean isSupportKuaishouSDK = isSupportKuaishouSDK(context);
        boolean isSupportToutiaoSDK = isSupportToutiaoSDK(context);
        boolean isSupportDouyinSDK = isSupportDouyinSDK(context);
        LogUtil.p("isSupportDelivery supportGdtSDK = " + isSupportGdtSDK
                + ", supportReyunSDK = " + isSupportReyunSDK
                + ", supportDouyinSDK = " + isSupportDouyinSDK
                + ", supportKuaishouSDK = " + isSupportKuaishouSDK
                + ", supportToutiaoSDK = " + isSupportToutiaoSDK);
        // True when any one of the five ad SDK switches is on.
        return isSupportGdtSDK || isSupportReyunSDK || isSupportKuaishouSDK || isSupportToutiaoSDK || isSupportDouyinSDK;
    }

    public static boolean isQQLoginEnable(Context context){

        StringBuilder builder = new StringBuilder();
        builder.append("QQ Login开关=");

        // When the signing block reports false, the manifest key btQQLoginEnable decides with a
        // fallback of true. A signer false alone therefore does not disable QQ login.
        boolean isQQLoginEnable = V2SignerUtil.isQQLoginEnable(context);
        if(isQQLoginEnable){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isQQLoginEnable = ManifestUtil.getBooleanMetaData(context, "btQQLoginEnable", true);
            builder.append(isQQLoginEnable);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isQQLoginEnable;
    }

    public static boolean isWxLoginEnable(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("Wx Login开关=");

        // As with QQ login, btWeixinLoginEnable falls back to true, so WeChat login stays on
        // unless the manifest sets it to false.
        boolean isWxLoginEnable = V2SignerUtil.isWxLoginEnable(context);
        if(isWxLoginEnable){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isWxLoginEnable = ManifestUtil.getBooleanMetaData(context, "btWeixinLoginEnable", true);
            builder.append(isWxLoginEnable);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isWxLoginEnable;
    }

    public static boolean isWbLoginEnable(Context context){

        StringBuilder builder = new StringBuilder();
        builder.append("Wb Login开关=");

        // The manifest fallback for btWeiboLoginEnable is also true.
        boolean isWbLoginEnable = V2SignerUtil.isWbLoginEnable(context);
        if(isWbLoginEnable){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isWbLoginEnable = ManifestUtil.getBooleanMetaData(context, "btWeiboLoginEnable", true);
            builder.append(isWbLoginEnable);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());

        return isWbLoginEnable;
    }

    public static boolean isTaptapInTest(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("TapTap是否处于测试阶段=");
        // Signer true wins. Otherwise the manifest key isTaptapTest decides.
        boolean isTaptapInTest = V2SignerUtil.isOpenTaptapInTest(context);
        if(isTaptapInTest){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isTaptapInTest = ManifestUtil.getBooleanMetaData(context, "isTaptapTest");
            builder.append(isTaptapInTest);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isTaptapInTest;

    }

    public static int getPermissionMode(Context context){
        // Both -1 and 0 from the signing block count as unset. In either case the manifest value
        // of btPermissionMode is used, with 0 as its fallback, so any positive signer value takes
        // priority. No log line is written here.
        int permissionMode = V2SignerUtil.getParam2Int(context, "btPermissionMode");
        if(permissionMode == -1 || permissionMode == 0){
            permissionMode = ManifestUtil.getIntMetaData(context, "btPermissionMode", 0);
        }
        return permissionMode;
    }
    public static String getLebianIdentity(Context context){

        // The checks run in priority order. A non-empty SHELL string entry wins, then a true CLOUD
        // boolean, and STANDARD is returned otherwise. Each branch returns the matching
        // trackDataValue, not the key itself.
        if(!TextUtils.isEmpty(ManifestUtil.getMetaData(context, LebianIdentity.SHELL.metaDataKey))){
            return LebianIdentity.SHELL.trackDataValue;
        }else if(ManifestUtil.getBooleanMetaData(context,LebianIdentity.CLOUD.metaDataKey)){
            return LebianIdentity.CLOUD.trackDataValue;
        }else {
            return LebianIdentity.STANDARD.trackDataValue;
        }
    }

    public static int getCbtVersion(Context context) {
        // Manifest only, with 0 as the fallback value.
        int version = ManifestUtil.getIntMetaData(context, "cbtVersion", 0);
        LogUtil.p("getCbtVersion = " + version + ", 取自AndroidManifest.xml");
        return version;
    }

    public static boolean h5PayEnable(Context context) {
        // Manifest only. H5 payment is off unless webH5PayEnable is set to true.
        boolean enable = ManifestUtil.getBooleanMetaData(context, "webH5PayEnable", false);
        LogUtil.p("h5PayEnable = " + enable + ", 取自AndroidManifest.xml");
        return enable;
    }

    public static boolean isTapTapBindAccount(Context context) {

        // Manifest only, with a fallback of true, so TapTap account binding is on unless
        // explicitly disabled.
        boolean enable = ManifestUtil.getBooleanMetaData(context, "tapBindAccount", true);
        LogUtil.p("tapBindAccount = " + enable + ", 取自AndroidManifest.xml");
        return enable;
    }
    //是否是头条API
    public static  boolean isToutiaoApiSource(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("isToutiaoApiSource");

        // Signer true wins. Otherwise the manifest key isToutiaoApiSource decides.
        boolean isToutiaoApi = V2SignerUtil.isToutiaoApiSource(context);
        if(isToutiaoApi){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isToutiaoApi = ManifestUtil.getBooleanMetaData(context, "isToutiaoApiSource");
            builder.append(isToutiaoApi);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isToutiaoApi;
    }
    //是否是广点通API
    public static boolean isGdtApiSource(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("isGdtApiSource");

        // Signer true wins. Otherwise the manifest key isGdtApiSource decides.
        boolean isGdtApi = V2SignerUtil.isGdtApiSource(context);
        if(isGdtApi){
            builder.append("true, ");
            builder.append("取自签名空间");
        }else {
            isGdtApi = ManifestUtil.getBooleanMetaData(context, "isGdtApiSource");
            builder.append(isGdtApi);
            builder.append(", ");
            builder.append("取自AndroidManifest.xml");
        }
        LogUtil.p(builder.toString());
        return isGdtApi;
    }

    //是否启用微博分享
    public static boolean isWbShareEnable(Context context){
        // Manifest only, through the two-argument getBooleanMetaData that the other non-defaulted
        // switches also use.
        boolean isWbShareEnable = ManifestUtil.getBooleanMetaData(context, "wbShareEnable");
        LogUtil.p("isWbShareEnable = " + isWbShareEnable + ", 取自AndroidManifest.xml");
        return isWbShareEnable;
    }

}
