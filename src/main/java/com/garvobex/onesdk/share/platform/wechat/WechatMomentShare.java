/*
 * Reuses the WeChat friends share logic unchanged on ShareSDK's WechatMoments platform, as a
 * separate singleton. It adds a bypass-approval query and its own enable check.
 */
package com.garvobex.onesdk.share.platform.wechat;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garvobex.onesdk.share.ShareManager;

/**
 * WeChat Moments: the same content as WeChat friends, on the Moments platform.
 */
public class WechatMomentShare extends WechatFriendShare {

    private WechatMomentShare() {
        // This platform argument is what sends shares to Moments rather than to friends.
        super(ShareSDK.getPlatform(WechatMoments.NAME));
    }

    private static class Holder {
        private static final WechatMomentShare INSTANCE = new WechatMomentShare();
    }

    public static WechatMomentShare getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isWechatMomentsBypassapproval() {
        return isBypassApproval("WechatMoments");
    }

    @Override
    public boolean isEnable() {
        return isEnable("WechatMoments", ShareManager.SharePlatform.WechatMoment);
    }
}
