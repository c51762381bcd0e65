/*
 * Shares links and images to QQ through ShareSDK's QQ platform by reusing the base shareContent
 * flow; share adds only the QQ tips key. Two hooks plug into that flow. fillParams maps the share
 * type onto QQ params and returns false for any type it does not handle. prepareImageFile may swap
 * the image for a renamed copy when bypass approval is on for "QQ".
 */
package com.garvobex.onesdk.share.platform.tencent;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;

/**
 * QQ: link and image. Plain text and video are not supported.
 */
public class QQShare extends Share {

    private QQShare() {
        platform = ShareSDK.getPlatform(QQ.NAME);
    }

    private static class Holder {
        private static final QQShare INSTANCE = new QQShare();
    }

    public static QQShare getInstance() {
        return Holder.INSTANCE;
    }

    public void share(Activity activity, String text, String title, String filePath, String imagePath, String webUrl
            , ShareManager.ShareType shareType, PlatformActionListener listener) {
        shareContent(activity, text, title, filePath, imagePath, webUrl, shareType, listener, "share_qq_not_install_tips");
    }

    @Override
    protected boolean fillParams(Platform.ShareParams sp, ShareManager.ShareType shareType, String text, String title, String webUrl) {
        // WEB gives a webpage whose title links to webUrl. PIC sets no title or text, only the
        // image type. TEXT, VIDEO and any other type reach default and return false with nothing
        // set.
        switch (shareType) {
            case WEB:
                sp.setTitle(title);
                sp.setText(text);
                sp.setTitleUrl(webUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                return true;
            case PIC:
                //QQ只分享图片
                sp.setShareType(Platform.SHARE_IMAGE);
                return true;
            default:
                return false;
        }
    }

    /**
     * With bypass approval QQ gets a renamed copy of the image; if copying fails the original is
     * shared.
     */
    @Override
    protected String prepareImageFile(String filePath) {
        if (isQqBypassapproval()) {
            try {
                return ShareUtil.copyAndRenameShareFile(filePath);
            } catch (Exception e) {
                LogUtil.e("QQShare copyAndRenameShareFile error msg = " + e.getMessage());
            }
        }
        return filePath;
    }

    public boolean isQqBypassapproval() {
        return isBypassApproval("QQ");
    }

    @Override
    public boolean isEnable() {
        return isEnable("QQ", ShareManager.SharePlatform.QQ);
    }
}
