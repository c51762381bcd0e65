/*
 * Base class for the ShareSDK share platforms. A subclass sets platform, implements isEnable, and
 * either overrides fillParams (content platforms) or calls checkMediaFile (file platforms).
 * shareContent runs its steps in order: availability check, share tracking, filling parameters,
 * attaching an image for PIC and WEB, then handing the params and listener to the Platform. Every
 * failure goes to the listener's onError with a code, and no share is started.
 */
package com.garvobex.onesdk.share.platform;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.model.ShareSDKBean;
import com.garvobex.onesdk.share.utils.ShareUtil;

/**
 * One share platform. The content platforms (QQ, QZone, WeChat) share text, title, image and link
 * through shareContent; error codes as the siblings: -1 client unavailable, -201 no image path,
 * -203 image file missing, -204 unsupported type.
 */
public abstract class Share {
    /**
     * Must be set by the subclass before any call; the share and tracking paths dereference it,
     * and every error reports it.
     */
    protected Platform platform;

    public abstract boolean isEnable();

    /**
     * The platform's label must be listed in ShareSDK.xml and its client installed.
     */
    protected boolean isEnable(String labelName, ShareManager.SharePlatform sharePlatform) {
        ShareSDKBean shareSDKBean = ShareManager.getInstance().getShareSDKBean(labelName);
        // An entry with an empty label counts as absent, so the client check is never reached for
        // it.
        if (shareSDKBean == null || TextUtils.isEmpty(shareSDKBean.getLabelName())) {
            return false;
        }
        return ShareUtil.isPlatformClientValid(platform, sharePlatform);
    }

    protected boolean isBypassApproval(String labelName) {
        ShareSDKBean shareSDKBean = ShareManager.getInstance().getShareSDKBean(labelName);
        // Only the text true, in any letter case, enables bypass; a missing entry or attribute
        // gives false.
        return shareSDKBean != null && "true".equalsIgnoreCase(shareSDKBean.getAttr("BypassApproval"));
    }

    /**
     * Reports -1 with the not-installed tips when the platform is unavailable.
     */
    protected boolean checkEnable(Activity activity, String tipsName, PlatformActionListener listener) {
        if (isEnable()) {
            return true;
        }
        LogUtil.p(tipsName + ": client isn`t installed");
        if (listener != null) {
            // The message is the string resource named by tipsName, not the name itself, so
            // tipsName must name an existing string resource.
            listener.onError(platform, -1, new Throwable(ResourceUtils.getStringByName(activity, tipsName)));
        }
        return false;
    }

    protected void onError(PlatformActionListener listener, int code, String msg) {
        if (listener != null) {
            listener.onError(platform, code, ShareUtil.buildShareThrowable(msg));
        }
    }

    protected void doShare(Platform.ShareParams sp, PlatformActionListener listener) {
        LogUtil.p(platform.getName() + " share: " + sp);
        // The listener is set on the shared Platform just before share, replacing any listener
        // from an earlier share.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    protected void shareContent(Activity activity, String text, String title, String filePath, String imagePath, String webUrl
            , ShareManager.ShareType shareType, PlatformActionListener listener, String tipsName) {
        if (!checkEnable(activity, tipsName, listener)) {
            return;
        }
        // Tracking happens once the platform is available but before the parameters are checked,
        // so a share later rejected with -204 or -201 is still counted.
        ShareUtil.trackShareEvent(platform.getName());
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setActivity(activity);
        if (!fillParams(sp, shareType, text, title, webUrl)) {
            onError(listener, -204, platform.getName() + " share type un support: " + shareType);
            return;
        }
        // Other types get no image; WEB takes one if it is given, and PIC must have one.
        if (shareType == ShareManager.ShareType.PIC || shareType == ShareManager.ShareType.WEB) {
            if (!setImage(sp, filePath, imagePath, shareType == ShareManager.ShareType.PIC, listener)) {
                return;
            }
        }
        doShare(sp, listener);
    }

    /**
     * Fills the platform's fields and share type; false for a type the platform can't share.
     */
    protected boolean fillParams(Platform.ShareParams sp, ShareManager.ShareType shareType, String text, String title, String webUrl) {
        // The base returns false, so a subclass that does not override this fails every
        // shareContent call with -204.
        return false;
    }

    /**
     * A local file wins over an image URL, as in the share panel. A required image that is
     * missing is reported (-201 / -203).
     */
    private boolean setImage(Platform.ShareParams sp, String filePath, String imagePath, boolean required, PlatformActionListener listener) {
        // For example, PIC with filePath pointing at a deleted file and imagePath set shares the
        // URL instead; with imagePath empty it fails with -203, while an empty filePath would give
        // -201.
        if (!TextUtils.isEmpty(filePath) && FileUtil.isFileExists(filePath)) {
            sp.setImagePath(prepareImageFile(filePath));
        } else if (!TextUtils.isEmpty(imagePath)) {
            sp.setImageUrl(imagePath);
        } else if (required) {
            boolean noPath = TextUtils.isEmpty(filePath);
            onError(listener, noPath ? -201 : -203, noPath ? "img path is null" : "img file not exist");
            return false;
        }
        return true;
    }

    /**
     * For the file platforms (Douyin, Kuaishou): only an existing image or video file.
     */
    protected boolean checkMediaFile(ShareManager.ShareType shareType, String filePath, PlatformActionListener listener) {
        String name = platform.getName();
        // Checks run in the order type, path, existence, so only the first failure is reported;
        // for example, WEB with an empty path reports -204, not -201.
        if (shareType != ShareManager.ShareType.PIC && shareType != ShareManager.ShareType.VIDEO) {
            onError(listener, -204, name + " share don`t support to share web and text");
        } else if (TextUtils.isEmpty(filePath)) {
            onError(listener, -201, name + " file path is null");
        } else if (!FileUtil.isFileExists(filePath)) {
            onError(listener, -203, name + " file not exist");
        } else {
            return true;
        }
        return false;
    }

    /**
     * The path handed to the platform for a local image.
     */
    protected String prepareImageFile(String filePath) {
        // The base returns filePath unchanged; whatever an override returns is what setImagePath
        // receives.
        return filePath;
    }
}
