/*
 * Provides the SDK's single entry point for social sharing, either to one named platform or
 * through a panel where the user picks a platform. The first getInstance call initialises MobSDK,
 * submits the privacy grant, loads per-platform settings from an asset XML into a static list, and
 * clears the share directory on a background thread. Both share paths post their work to the main
 * thread and stop with a toast when LebianManager reports a cloud run. Direct shares are handed to
 * each platform's own share singleton. Panel shares hide platforms by enable state and share type,
 * then fill each chosen platform's ShareParams through one of the handle*Param methods.
 */
package com.garvobex.onesdk.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.model.ShareSDKBean;
import com.garvobex.onesdk.share.platform.douyin.DouyinShare;
import com.garvobex.onesdk.share.platform.kuaishou.KuaishouShare;
import com.garvobex.onesdk.share.platform.tencent.QQShare;
import com.garvobex.onesdk.share.platform.tencent.QQZoneShare;
import com.garvobex.onesdk.share.platform.wechat.WechatFriendShare;
import com.garvobex.onesdk.share.platform.wechat.WechatMomentShare;
import com.garvobex.onesdk.share.platform.weibo.WeiboShare;
import com.garvobex.onesdk.share.platform.xhs.XhsShare;
import com.garvobex.onesdk.share.utils.MyCustomController;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ToastUtil;
import com.mob.MobSDK;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 分享入口
 */
public class ShareManager {
    /**
     * 指定provider authority后缀--保证唯一
     */
    public static final String BTSHARE_FILE_PROVIDER_SUFFIX = ".btshare.fileProvider";

    /**
     * Asset name opened once, in initShareConstant, during singleton construction.
     */
    private static final String SHARE_XML_FILE_NAME = "ShareSDK.xml";
    /**
     * volatile lets double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ShareManager instance = null;

    /**
     * Static list filled only by initShareConstant; it stays null if the asset cannot be opened or
     * parsed, and getShareSDKBean handles that case.
     */
    private static List<ShareSDKBean> shareSDKBeans;

    private ShareManager() {
        // Init and the policy-grant submission run before anything else in the class, because
        // every share path needs the instance and so goes through this constructor.
        MobSDK.init(ContextBaseUtil.getInstance().getApplicationContext(), null, null);
        //提交隐私授权结果
        MobSDK.submitPolicyGrantResult(new MyCustomController(), true);
        LogUtil.p("MobSDK submitPolicyGrantResult");
        // Must run after MobSDK init; parsing problems are logged here and never thrown out of the
        // constructor.
        initShareConstant();
        // Cleanup of the share directory runs off the calling thread, so construction does not
        // wait on file IO; an IOException is only logged.
        ThreadUtils.runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareUtil.cleanShareDir();
                } catch (IOException e) {
                    LogUtil.e("ShareManager初始化 cleanShareDir error msg = " + e.getMessage());
                }
            }
        });
    }

    private void initShareConstant() {
        // If no current activity is available, getAssets throws a NullPointerException, which the
        // catch below logs, leaving shareSDKBeans unchanged.
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        InputStream is = null;
        try {
            is = activity.getAssets().open(SHARE_XML_FILE_NAME);
            shareSDKBeans = ShareSDKBean.parseXml(is);
        } catch (Exception e) {
            LogUtil.e("读取ShareSDK.xml解析错误,msg= " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released on both success and parse failure;
            // a close error is logged only.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogUtil.e("读取ShareSDK.xml解析错误,msg= " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 单例获取
     *
     * @return ShareManager的单例实例
     */
    public static ShareManager getInstance() {
        // Unlocked first check keeps later calls cheap; the second check inside the lock stops two
        // threads from both constructing.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    // Construction runs on whichever thread calls first, holding the class lock,
                    // and includes the asset read.
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 分享到指定平台
     *
     * @param activity  当前Activity
     * @param text      分享内容
     * @param title     标题
     * @param filePath  本地图片路径
     * @param imagePath 网络图片地址
     * @param webUrl 网址
     */
    public void share(final Activity activity, final String text, final String title, final String filePath
            , final String imagePath, final String webUrl, ShareType shareType, SharePlatform sharePlatform, final PlatformActionListener listener) {
        // Passes a null topic, so a Douyin share made through this overload carries no hashtag.
        share(activity, text, title, filePath, imagePath, webUrl, null, shareType, sharePlatform, listener);
    }

    /**
     * 分享到指定平台
     *
     * @param activity  当前Activity
     * @param text      分享内容
     * @param title     标题
     * @param filePath  本地图片路径
     * @param imagePath 网络图片地址
     * @param webUrl 网址
     */
    public void share(final Activity activity, final String text, final String title, final String filePath
            , final String imagePath, final String webUrl, String carryTopic, ShareType shareType, SharePlatform sharePlatform, final PlatformActionListener listener) {

        // All work is posted to the main thread, so this method returns before any sharing
        // happens; results arrive only through the listener.
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // In a cloud run the user sees a toast and the listener is never called.
                if (LebianManager.runningOnYun(activity)) {
                    ToastUtil.showMessageForShort("云端不支持分享");
                    return;
                }

                // sharePlatform and shareType must be non-null: name() here, and the switch below,
                // would throw inside the posted runnable.
                LogUtil.p("分享到platform=" + sharePlatform.name() + ",type=" + shareType.name() + ",title=" + title
                        + ",content=" + text
                        + ",webUrl=" + webUrl
                        + ",imgPath=" + filePath
                        + ",imgUrl=" + imagePath);

                switch (sharePlatform) {

                    case SinaWeibo:
                        WeiboShare.getInstance().share(activity, text, title, filePath, imagePath, webUrl, shareType, listener);
                        break;

                    case QQ:
                        QQShare.getInstance().share(activity, text, title, filePath, imagePath, webUrl, shareType, listener);
                        break;

                    case QQZone:
                        QQZoneShare.getInstance().share(activity, text, title, filePath, imagePath, webUrl, shareType, listener);
                        break;

                    case WechatFriend:
                        WechatFriendShare.getInstance().share(activity, text, title, filePath, imagePath, webUrl, shareType, listener);
                        break;

                    case WechatMoment:
                        WechatMomentShare.getInstance().share(activity, text, title, filePath, imagePath, webUrl, shareType, listener);
                        break;

                    // Douyin receives only the local file, the topic and the type; text, title and
                    // both URLs are dropped.
                    case DouYin:
                        DouyinShare.getInstance().share(activity, filePath, carryTopic, shareType, listener);
                        break;

                    // Xiaohongshu and Kuaishou take only the local file and type, with no topic.
                    case XHS:
                        XhsShare.getInstance().share(activity, filePath, shareType, listener);
                        break;

                    case KUAISHOU:
                        KuaishouShare.getInstance().share(activity, filePath, shareType, listener);
                        break;

                    // Every current SharePlatform value has a case, so a new enum value does
                    // nothing until a case is added.
                    default:
                        break;
                }
            }
        };

        ThreadProxy.getInstance().runOnMainThread(command);

    }

    /**
     * 弹出九宫格分享面板，由用户选择平台分享
     *
     * @param activity  当前Activity
     * @param text      分享内容
     * @param title     标题
     * @param filePath  本地图片路径
     * @param imagePath 网络图片地址
     * @param webUrl 网址
     */
    public void share(final Activity activity, final String text, final String title, final String filePath
            , final String imagePath, final String webUrl, ShareType shareType, final PlatformActionListener listener) {
        // Delegates with a null topic, the same as the direct overload.
        share(activity, text, title, filePath, imagePath, webUrl, null, shareType, listener);
    }

    /**
     * 弹出九宫格分享面板，由用户选择平台分享
     *
     * @param activity  当前Activity
     * @param text      分享内容
     * @param title     标题
     * @param filePath  本地图片路径
     * @param imagePath 网络图片地址
     * @param shareType 分享类型
     */
    @Deprecated
    public void share(final Activity activity, final String text, final String title, final String filePath
            , final String imagePath, final String webUrl, String carryTopic, ShareType shareType, final PlatformActionListener listener) {

        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (LebianManager.runningOnYun(activity)) {
                    ToastUtil.showMessageForShort("云端不支持分享");
                    return;
                }
                LogUtil.p("调起九宫格原生分享项列表界面，选择平台去分享 type=" + shareType.name() + ",title=" + title + ",content=" + text
                        + ",webUrl=" + webUrl
                        + ",imgPath=" + filePath
                        + ",imgUrl=" + imagePath);
                // A fresh panel object per call keeps the hidden platforms of one call from
                // carrying into the next.
                OnekeyShare oks = new OnekeyShare();

                // Mirrors every hidden name so the total can be checked; a HashSet keeps repeated
                // hides of the same name from being counted twice.
                Set<String> hiddenNameSet = new HashSet<>();
                // Platforms whose share singleton reports them disabled are hidden first, whatever
                // the share type.
                if (!QQShare.getInstance().isEnable()) {
                    hiddenPlatform(oks, hiddenNameSet, QQ.NAME);
                }

                if (!QQZoneShare.getInstance().isEnable()) {
                    hiddenPlatform(oks, hiddenNameSet, QZone.NAME);
                }

                if (!WechatFriendShare.getInstance().isEnable()) {
                    hiddenPlatform(oks, hiddenNameSet, Wechat.NAME);
                }

                if (!WechatMomentShare.getInstance().isEnable()) {
                    hiddenPlatform(oks, hiddenNameSet, WechatMoments.NAME);
                }

                //新浪微博始终隐藏
                hiddenPlatform(oks, hiddenNameSet, SinaWeibo.NAME);

                if (!DouyinShare.getInstance().isEnable()) {
                    hiddenPlatform(oks, hiddenNameSet, Douyin.NAME);
                }

                //链接分享隐藏微博和抖音
                if (shareType == ShareType.WEB) {
                    // For WEB shares Weibo and Douyin are also hidden.
                    hiddenPlatform(oks, hiddenNameSet, SinaWeibo.NAME);
                    hiddenPlatform(oks, hiddenNameSet, Douyin.NAME);
                }
                //文字分享隐藏QQ和抖音
                else if (shareType == ShareType.TEXT) {
                    // Moments is hidden for text only when its bypass-approval flag is true;
                    // otherwise the enable check above alone decides.
                    if (WechatMomentShare.getInstance().isWechatMomentsBypassapproval()) {//免审核时隐藏朋友圈
                        hiddenPlatform(oks, hiddenNameSet, WechatMoments.NAME);
                    }
                    hiddenPlatform(oks, hiddenNameSet, QQ.NAME);
                    hiddenPlatform(oks, hiddenNameSet, Douyin.NAME);
                }
                //Android 6.0未授予存储权限时隐藏微博
                else if (shareType == ShareType.PIC) {
                    // Matches API 23 exactly, so other versions never reach the permission check.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) { //6.0版本
                        if (!PermissionHelperUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            hiddenPlatform(oks, hiddenNameSet, SinaWeibo.NAME);
                        }
                    }
                }
                //适配抖音--不显示微信/qq/qzone/微博
                else if (shareType == ShareType.VIDEO) {
                    // VIDEO hides every other panel platform, leaving Douyin as the only possible
                    // choice.
                    hiddenPlatform(oks, hiddenNameSet, SinaWeibo.NAME);
                    hiddenPlatform(oks, hiddenNameSet, Wechat.NAME);
                    hiddenPlatform(oks, hiddenNameSet, WechatMoments.NAME);
                    hiddenPlatform(oks, hiddenNameSet, QQ.NAME);
                    hiddenPlatform(oks, hiddenNameSet, QZone.NAME);
                }

                // Six is the number of distinct names this method can hide. For example, a VIDEO
                // share with Douyin disabled hides Weibo, Wechat, Moments, QQ and QZone here and
                // Douyin above, so the set holds 6 and the panel is not shown.
                if (hiddenNameSet.size() == 6) {
                    if (listener != null) {
                        // The error reports a null platform and code -1, then the method returns
                        // before the panel is built.
                        listener.onError(null, -1, new Throwable("weibo," + "qq,weixin," + "douyin clients an`t installed, can`t show the choose view. please install the app to share."));
                    }
                    return;
                }

                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                //设置分享的内容的回调
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    // Runs for the platform the user picked and fills its params according to the
                    // share type; the params are logged afterwards.
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams params) {
                        if (shareType == ShareType.WEB) {
                            handleWebParam(params, platform, text, title, filePath, imagePath, webUrl);
                        }
                        else if (shareType == ShareType.TEXT) {
                            handleTextParam(params, platform, text, title, webUrl);
                        }
                        else if (shareType == ShareType.PIC) {
                            handleImageParam(params, platform, text, title, filePath, imagePath, webUrl, carryTopic);
                        }
                        else if (shareType == ShareType.VIDEO) {
                            handleVideoParam(params, platform, filePath, carryTopic);
                        }
                        LogUtil.p("ShareParams: " + params.toString());
                    }
                });

                //监听事件的回调
                if (listener != null) {
                    // With a null listener, panel results are not reported to the caller.
                    oks.setCallback(listener);
                }

                oks.show(activity);
            }
        };

        ThreadProxy.getInstance().runOnMainThread(command);
    }

    /**
     * Only the Douyin branch fills in media fields; every platform gets the video share type set
     * at the end.
     */
    private void handleVideoParam(Platform.ShareParams params, Platform platform, String filePath, String carryTopic) {
        if (Objects.equals(platform.getName(), Douyin.NAME)) {
            Activity activity = ContextBaseUtil.getInstance().getActivity();

            //对接安卓7.0文件读取权限问题
            if (DouyinShare.getInstance().isSupportContentShare()) {
                // The authority is the package name plus the suffix. For package com.example.game
                // it is com.example.game.btshare.fileProvider. filePath must be non-null here, and
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured roots.
                Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + BTSHARE_FILE_PROVIDER_SUFFIX, new File(filePath));
                // 临时授权抖音读取视频文件
                activity.grantUriPermission(DouyinShare.DOUYIN_PACKAGE, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From here on, every path field for Douyin receives the content URI string rather
                // than the file path.
                filePath = contentUri.toString();
            }

            // An empty array is sent when there is no topic, so the hashtags value is never null.
            params.setActivity(activity);
            if (TextUtils.isEmpty(carryTopic)) {
                params.setHashtags(new String[0]);
            }else{
                params.setHashtags(new String[]{carryTopic});
            }
            //文件路径
            params.setFilePath(filePath);
            // The same path or URI is written to the file, image, image-array and video-array
            // fields.
            params.setImagePath(filePath);
            params.setImageArray(new String[]{filePath});
            //视频地址
            params.setVideoPathArray(new String[]{filePath});
        }
        params.setShareType(Platform.SHARE_VIDEO);
        LogUtil.p("Douyin share videoPath = " + filePath);
    }

    /**
     * Public helper that hides a platform in the panel and records it in the caller's set, which
     * the panel's show decision counts.
     */
    public void hiddenPlatform(OnekeyShare oks, Set<String> hiddenNameSet, String name) {
        oks.addHiddenPlatform(name);
        hiddenNameSet.add(name);
    }

    /**
     * A null platform counts as showable. Otherwise the answer is that platform's own enable
     * state, matching the dispatch in the direct share.
     */
    public boolean isShowShareButton(SharePlatform sharePlatform) {
        boolean isShowShareButton = true;

        if (sharePlatform == null) {
            return isShowShareButton;
        }

        switch (sharePlatform) {

            case SinaWeibo:
                isShowShareButton = WeiboShare.getInstance().isEnable();
                break;

            case QQ:
                isShowShareButton = QQShare.getInstance().isEnable();
                break;

            case QQZone:
                isShowShareButton = QQZoneShare.getInstance().isEnable();
                break;

            case WechatFriend:
                isShowShareButton = WechatFriendShare.getInstance().isEnable();
                break;

            case WechatMoment:
                isShowShareButton = WechatMomentShare.getInstance().isEnable();
                break;

            case DouYin:
                isShowShareButton = DouyinShare.getInstance().isEnable();
                break;

            case XHS:
                isShowShareButton = XhsShare.getInstance().isEnable();
                break;

            case KUAISHOU:
                isShowShareButton = KuaishouShare.getInstance().isEnable();
                break;

            default:
                break;
        }

        return isShowShareButton;
    }

    /**
     * Only the link-bearing field differs per platform. QQ takes a title URL, QZone a title URL
     * plus site and site URL, Wechat and Moments a plain URL, and Weibo none.
     */
    private void handleWebParam(Platform.ShareParams params, Platform platform, String text, String title, String filePath, String imagePath, String webUrl) {
        if (SinaWeibo.NAME.equals(platform.getName())) {//新浪微博SinaWeibo.NAME

        } else if (QQ.NAME.equals(platform.getName())) {
            params.setTitleUrl(webUrl);
        } else if (QZone.NAME.equals(platform.getName())) {
            params.setTitleUrl(webUrl); // 标题的超链接
            params.setSite(title);
            params.setSiteUrl(webUrl);
        } else if (Wechat.NAME.equals(platform.getName())) {//微信
            params.setUrl(webUrl);
        } else if (WechatMoments.NAME.equals(platform.getName())) {//分享到微信朋友圈
            params.setUrl(webUrl);
        }
        params.setTitle(title);
        params.setText(text);
        // A local image wins over a network image. If both are empty, no image is attached.
        if (!TextUtils.isEmpty(filePath)) {
            params.setImagePath(filePath);
        } else if (!TextUtils.isEmpty(imagePath)) {
            params.setImageUrl(imagePath);
        }
        params.setShareType(Platform.SHARE_WEBPAGE);
    }

    /**
     * Weibo and QQ receive only the text. QZone, Wechat and Moments also get the title, and QZone
     * the link and site fields.
     */
    private void handleTextParam(Platform.ShareParams params, Platform platform, String text, String title, String webUrl) {
        if (SinaWeibo.NAME.equals(platform.getName())) {//新浪微博
            //纯文本--不能分享标题
        } else if (QQ.NAME.equals(platform.getName())) {
            //纯文本--不能分享标题
        } else if (QZone.NAME.equals(platform.getName())) {
            params.setTitle(title);
            params.setTitleUrl(webUrl); // 标题的超链接
            params.setSite(title);
            params.setSiteUrl(webUrl);
        } else if (Wechat.NAME.equals(platform.getName())) {//微信
            params.setTitle(title);
        } else if (WechatMoments.NAME.equals(platform.getName())) {//分享到微信朋友圈
            params.setTitle(title);
        }
        params.setText(text);
        params.setShareType(Platform.SHARE_TEXT);
    }

    /**
     * Per-platform fields are set first, then a shared step attaches the image, so a Douyin
     * content URI made here is also what reaches setImagePath.
     */
    private void handleImageParam(Platform.ShareParams params, Platform platform, String text, String title, String filePath, String imagePath, String webUrl, String carryTopic) {
        if (SinaWeibo.NAME.equals(platform.getName())) {//新浪微博
            params.setText(text);
        } else if (QQ.NAME.equals(platform.getName())) {
            //QQ只分享图片
        } else if (QZone.NAME.equals(platform.getName())) {
            params.setTitle(title);
            params.setText(text);
            params.setTitleUrl(webUrl); // 标题的超链接
            params.setSite(title);
            params.setSiteUrl(webUrl);
        } else if (Wechat.NAME.equals(platform.getName())) {//微信
            params.setTitle(title);
            params.setText(text);
        } else if (WechatMoments.NAME.equals(platform.getName())) {//分享到微信朋友圈
            params.setTitle(title);
            params.setText(text);
        } else if (Douyin.NAME.equals(platform.getName())) {
            // Same content-URI conversion and hashtag rule as handleVideoParam, but only the image
            // array is set inside this branch.
            Activity activity = ContextBaseUtil.getInstance().getActivity();

            //对接安卓7.0文件读取权限问题
            if (DouyinShare.getInstance().isSupportContentShare()) {
                Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + BTSHARE_FILE_PROVIDER_SUFFIX, new File(filePath));
                // 临时授权抖音读取图片文件
                activity.grantUriPermission(DouyinShare.DOUYIN_PACKAGE, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                filePath = contentUri.toString();
            }

            params.setActivity(activity);
            if (TextUtils.isEmpty(carryTopic)) {
                params.setHashtags(new String[0]);
            }else{
                params.setHashtags(new String[]{carryTopic});
            }
            params.setImageArray(new String[]{filePath});
        }
        if (!TextUtils.isEmpty(filePath)) {
            try {
                // Only QQ with bypass approval gets a renamed copy of the image. If copying
                // throws, the error is logged and the original path is kept.
                if ((Objects.equals(platform.getName(), QQ.NAME) && QQShare.getInstance().isQqBypassapproval())) {
                    filePath = ShareUtil.copyAndRenameShareFile(filePath);
                }
            } catch (Exception e) {
                LogUtil.e("九宫格 copyAndRenameShareFile error msg = " + e.getMessage());
            }

            params.setImagePath(filePath);
        } else if (!TextUtils.isEmpty(imagePath)) {
            params.setImageUrl(imagePath);
        }
        params.setShareType(Platform.SHARE_IMAGE);
    }

    /**
     * Returns null when no settings were loaded. Otherwise it returns the entry whose label equals
     * the name, or a placeholder with a null label and an empty map when none matches.
     */
    public ShareSDKBean getShareSDKBean(String platInfoName) {
        ShareSDKBean shareSDKBean = null;

        if (shareSDKBeans == null || shareSDKBeans.isEmpty()) {
            return shareSDKBean;
        }

        // The loop does not break early, so with duplicate labels the last matching entry is
        // returned.
        for (ShareSDKBean item : shareSDKBeans) {
            if (Objects.equals(item.getLabelName(), platInfoName)) {
                shareSDKBean = item;
            }
        }

        if (shareSDKBean == null) {
            shareSDKBean = new ShareSDKBean(null, Collections.emptyMap());
        }
        return shareSDKBean;
    }

    /**
     * Only Weibo receives activity results through this method.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WeiboShare.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Chooses which handle*Param method fills the panel's params, and which platforms the panel
     * hides.
     */
    public enum ShareType {
        WEB,
        PIC,
        TEXT,
        VIDEO,
    }

    /**
     * Platforms addressable by the direct share and by isShowShareButton. Xiaohongshu and Kuaishou
     * exist only there, never in the panel.
     */
    public enum SharePlatform {
        SinaWeibo,
        WechatFriend,
        WechatMoment,
        QQ,
        QQZone,
        DouYin,
        XHS,
        KUAISHOU,
    }
}
