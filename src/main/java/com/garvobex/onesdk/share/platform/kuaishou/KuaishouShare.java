/*
 * Shares one local image or video file to Kuaishou through ShareSDK, using a singleton built on
 * the first getInstance call. Unlike the Douyin path, the raw file path is passed on as it is,
 * with no content Uri and no permission grant. The share type decides whether the path goes in as
 * the video path or as the image path.
 */
package com.garvobex.onesdk.share.platform.kuaishou;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.kuaishou.Kuaishou;

import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;

/**
 * Kuaishou: image or video file only.
 */
public class KuaishouShare extends Share {

    private KuaishouShare() {
        platform = ShareSDK.getPlatform(Kuaishou.NAME);
    }

    private static class Holder {
        private static final KuaishouShare INSTANCE = new KuaishouShare();
    }

    public static KuaishouShare getInstance() {
        return Holder.INSTANCE;
    }

    public void share(Activity activity, String filePath, ShareManager.ShareType shareType, PlatformActionListener listener) {
        if (!checkEnable(activity, "share_kuaishou_not_install_tips", listener)) {
            return;
        }
        // Recorded after the platform check but before the file check, so a share with a bad file
        // still counts as an event.
        ShareUtil.trackShareEvent(platform.getName());
        if (!checkMediaFile(shareType, filePath, listener)) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setActivity(activity);
        if (shareType == ShareManager.ShareType.VIDEO) {
            sp.setVideoPath(filePath);
            sp.setShareType(Platform.SHARE_VIDEO);
        } else {
            sp.setImagePath(filePath);
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        doShare(sp, listener);
    }

    @Override
    public boolean isEnable() {
        return isEnable("Kuaishou", ShareManager.SharePlatform.KUAISHOU);
    }
}
