/*
 * Shares links, text and images to WeChat friends: the base shareContent flow does the work, and
 * fillParams supplies the WeChat params. The constructor takes the platform and is
 * package-private, so WechatMomentShare can reuse the whole class on another platform. The
 * singleton built here always uses the Wechat platform.
 */
package com.garvobex.onesdk.share.platform.wechat;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;

/**
 * WeChat friends: link, text and image. No video.
 */
public class WechatFriendShare extends Share {

    WechatFriendShare(Platform platform) {
        this.platform = platform;
    }

    private static class Holder {
        private static final WechatFriendShare INSTANCE = new WechatFriendShare(ShareSDK.getPlatform(Wechat.NAME));
    }

    public static WechatFriendShare getInstance() {
        return Holder.INSTANCE;
    }

    public void share(Activity activity, String text, String title, String filePath, String imagePath, String webUrl
            , ShareManager.ShareType shareType, PlatformActionListener listener) {
        shareContent(activity, text, title, filePath, imagePath, webUrl, shareType, listener, "share_wechat_not_install_tips");
    }

    @Override
    protected boolean fillParams(Platform.ShareParams sp, ShareManager.ShareType shareType, String text, String title, String webUrl) {
        // Only WEB sets a URL; TEXT and PIC differ only in their share type. Any other type
        // returns false before the title and text are set.
        switch (shareType) {
            case WEB:
                sp.setUrl(webUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                break;
            case TEXT:
                sp.setShareType(Platform.SHARE_TEXT);
                break;
            case PIC:
                sp.setShareType(Platform.SHARE_IMAGE);
                break;
            default:
                return false;
        }
        // Title and text are set after the switch, so every accepted type carries both.
        sp.setTitle(title);
        sp.setText(text);
        return true;
    }

    @Override
    public boolean isEnable() {
        return isEnable("Wechat", ShareManager.SharePlatform.WechatFriend);
    }
}
