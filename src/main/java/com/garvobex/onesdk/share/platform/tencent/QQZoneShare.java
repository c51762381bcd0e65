/*
 * Shares to QZone through ShareSDK by way of the base shareContent flow, using a singleton built
 * on first use. The fillParams hook rejects video and fills every other type the same way. It sets
 * the title and text, the title link, and a site name and site URL taken from the title and the
 * web URL.
 */
package com.garvobex.onesdk.share.platform.tencent;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;

/**
 * QZone: link, text and image, each with the title linked to the web URL. No video.
 */
public class QQZoneShare extends Share {

    private QQZoneShare() {
        platform = ShareSDK.getPlatform(QZone.NAME);
    }

    private static class Holder {
        private static final QQZoneShare INSTANCE = new QQZoneShare();
    }

    public static QQZoneShare getInstance() {
        return Holder.INSTANCE;
    }

    public void share(Activity activity, String text, String title, String filePath, String imagePath, String webUrl
            , ShareManager.ShareType shareType, PlatformActionListener listener) {
        shareContent(activity, text, title, filePath, imagePath, webUrl, shareType, listener, "share_qzone_not_install_tips");
    }

    @Override
    protected boolean fillParams(Platform.ShareParams sp, ShareManager.ShareType shareType, String text, String title, String webUrl) {
        // Video returns false before any param is touched.
        if (shareType == ShareManager.ShareType.VIDEO) {
            return false;
        }
        sp.setTitle(title);
        sp.setText(text);
        sp.setTitleUrl(webUrl); // 标题的超链接
        // The title doubles as the site name, and webUrl doubles as the site URL.
        sp.setSite(title);
        sp.setSiteUrl(webUrl);
        // WEB maps to webpage and PIC maps to image; every other type, TEXT included, maps to
        // plain text.
        sp.setShareType(shareType == ShareManager.ShareType.WEB ? Platform.SHARE_WEBPAGE
                : shareType == ShareManager.ShareType.PIC ? Platform.SHARE_IMAGE : Platform.SHARE_TEXT);
        return true;
    }

    @Override
    public boolean isEnable() {
        return isEnable("QZone", ShareManager.SharePlatform.QQZone);
    }
}
