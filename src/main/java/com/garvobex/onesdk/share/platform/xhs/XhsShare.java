/*
 * Hands image and video files to the Littleredbook platform through ShareSDK, which opens that
 * platform's app to finish the share. The share entry point checks that the platform is configured
 * and usable, records a share event, and routes PIC and VIDEO to builders that validate the path
 * and fill ShareParams. TEXT and WEB are rejected. The listener is set on the shared platform
 * object just before each share call, so ShareSDK reports results to whoever shared last.
 */
package com.garvobex.onesdk.share.platform.xhs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.littleredbook.Littleredbook;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.model.ShareSDKBean;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;

import java.io.File;

/**
 * xhs分享逻辑：
 * 调起该平台的APP，进行分享操作
 * <p>
 * 只支持 图片 + 视频 这两种类型的调起分享产生调用
 */
public class XhsShare extends Share {

    private XhsShare() {
        platform = ShareSDK.getPlatform(Littleredbook.NAME);
    }

    /**
     * Holder idiom: the JVM loads Holder and creates the instance only on the first getInstance
     * call, and class initialization makes that creation thread-safe without explicit locking.
     */
    private static class Holder {
        private static final XhsShare INSTANCE = new XhsShare();
    }

    public static XhsShare getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Reports -1 when the platform is not usable and -204 for TEXT or WEB; path is treated as an
     * image or a video according to shareType.
     */
    public void share(Activity activity
            , String path
            , ShareManager.ShareType shareType, PlatformActionListener listener) {
        if (!isEnable()) {
            LogUtil.p("xhs client isn`t installed");
            if (listener != null) {
                listener.onError(platform, -1
                        , new Throwable(ResourceUtils.getStringByName(activity, "share_xhs_not_install_tips")));
            }
            return;
        }
        ShareUtil.trackShareEvent(platform.getName());

        switch (shareType) {
            case VIDEO:
                shareVideo(activity, path, listener);
                break;
            case PIC:
                shareImage(activity, path, listener);
                break;
            case TEXT:
            case WEB:
                // The rejection is logged and reported only when a listener is present.
                if (listener != null) {
                    LogUtil.p("xhs share don`t support to share web and text");
                    listener.onError(platform, -204, ShareUtil.buildShareThrowable("xhs share don`t support to share web and text"));
                }
                break;
        }
    }

    /**
     * Error codes are -201 for an empty path and -203 for a missing file; unlike the video
     * builder, no format check is made here.
     */
    private void shareImage(Activity activity, String imgPath, PlatformActionListener listener){
        if (TextUtils.isEmpty(imgPath)) {
            if (listener != null) {
                LogUtil.p("xhs img path is null");
                listener.onError(platform, -201, ShareUtil.buildShareThrowable("img path is null"));
            }
            return;
        }
        if (!FileUtil.isFileExists(imgPath)) {
            if (listener != null) {
                LogUtil.p("xhs img file not exist");
                listener.onError(platform, -203, ShareUtil.buildShareThrowable("xhs img file not exist"));
            }
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setActivity(activity);
        // The same path is set both as a one-element image array and as the single image path.
        sp.setImageArray(new String[]{imgPath});
        sp.setImagePath(imgPath);
        // Set on the shared platform object, so this call's listener replaces any earlier one.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
        LogUtil.p("xhs share: shareType = img , resPath = " + imgPath);
    }

    /**
     * Checks run in order: empty path (-201), no ".mp4" in the lowercased path (-201), missing
     * file (-203); only then is the share started.
     */
    private void shareVideo(Activity activity, String videoPath, PlatformActionListener listener){
        if (TextUtils.isEmpty(videoPath)) {
            if (listener != null) {
                LogUtil.p("xhs video path is null");
                listener.onError(platform, -201, ShareUtil.buildShareThrowable("video path is null"));
            }
            return;
        }
        // 仅支持 mp4格式传入
        if (!videoPath.toLowerCase().contains(".mp4")) {
            if (listener != null) {
                LogUtil.p("xhs video share file format only support mp4");
                listener.onError(platform, -201, ShareUtil.buildShareThrowable("xhs video share file format only support mp4"));
            }
            return;
        }
        if (!FileUtil.isFileExists(videoPath)) {
            if (listener != null) {
                LogUtil.p("xhs video file not exist");
                listener.onError(platform, -203, ShareUtil.buildShareThrowable("xhs video file not exist"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setActivity(activity);
        sp.setShareType(Platform.SHARE_VIDEO);
        sp.setFilePath(videoPath);
        sp.setVideoPath(videoPath);
        // 授予小红书读取视频文件的权限
        Uri videoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ShareManager.BTSHARE_FILE_PROVIDER_SUFFIX, new File(videoPath));
        // The content URI comes from the FileProvider under package name +
        // ShareManager.BTSHARE_FILE_PROVIDER_SUFFIX, and read permission on it is granted to the
        // package named here so that app can open the video; getUriForFile throws if the path lies
        // outside that provider's directories.
        activity.grantUriPermission("com.xingin.xhs", videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sp.setVideoUri(videoUri);
        sp.setVideoPathArray(new String[]{videoPath});
        platform.setPlatformActionListener(listener);
        platform.share(sp);
        LogUtil.p("xhs share: shareType = video , videoPath = " + videoPath);
    }

    @Override
    public boolean isEnable() {
        ShareSDKBean shareSDKBean = ShareManager.getInstance().getShareSDKBean("Littleredbook");
        // A missing config bean and an empty label name both count as unsupported, before the
        // client-validity check.
        if (shareSDKBean == null || TextUtils.isEmpty(shareSDKBean.getLabelName())) {
            return false;
        }
        return ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.XHS);
    }
}
