/*
 * Shares one local image or video file to Douyin through ShareSDK's Douyin platform. The singleton
 * is built on the first getInstance call. share runs the base platform check, records a share
 * event, then runs the file check. From Android 7.0 it turns the path into a provider content Uri
 * and grants Douyin read access before it fills the params for doShare.
 */
package com.garvobex.onesdk.share.platform.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;

import java.io.File;

/**
 * Douyin: image or video file only, with an optional topic. From Android 7.0 the file goes as a
 * content Uri of the btshare provider that Douyin is allowed to read.
 */
public class DouyinShare extends Share {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private DouyinShare() {
        // platform is set once in the base class field; every base-class call below works with it.
        platform = ShareSDK.getPlatform(Douyin.NAME);
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, without any
     * locking.
     */
    private static class Holder {
        private static final DouyinShare INSTANCE = new DouyinShare();
    }

    public static DouyinShare getInstance() {
        return Holder.INSTANCE;
    }

    public void share(Activity activity, String filePath, String topic, ShareManager.ShareType shareType, PlatformActionListener listener) {
        if (!checkEnable(activity, "share_douyin_not_install_tips", listener)) {
            return;
        }
        // The event is recorded as soon as the platform check passes, even if the file check below
        // then fails.
        ShareUtil.trackShareEvent(platform.getName());
        if (!checkMediaFile(shareType, filePath, listener)) {
            return;
        }
        String path = filePath;
        if (isSupportContentShare()) {
            Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ShareManager.BTSHARE_FILE_PROVIDER_SUFFIX, new File(filePath));
            // Read access is granted to Douyin's package by name; without it Douyin could not open
            // the content Uri.
            activity.grantUriPermission(DOUYIN_PACKAGE, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            path = contentUri.toString();
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setActivity(activity);
        // A null or empty topic gives an empty hashtag array, never an array holding null.
        sp.setHashtags(TextUtils.isEmpty(topic) ? new String[0] : new String[]{topic});
        // The image array is set for videos too, so both branches carry the same single path.
        sp.setImageArray(new String[]{path});
        if (shareType == ShareManager.ShareType.VIDEO) {
            sp.setFilePath(path);
            sp.setVideoPathArray(new String[]{path});
            sp.setShareType(Platform.SHARE_VIDEO);
        } else {
            sp.setImagePath(path);
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        doShare(sp, listener);
    }

    /**
     * Android 7.0 and later: files are handed over as content Uris.
     */
    public boolean isSupportContentShare() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public boolean isEnable() {
        return isEnable("Douyin", ShareManager.SharePlatform.DouYin);
    }
}
