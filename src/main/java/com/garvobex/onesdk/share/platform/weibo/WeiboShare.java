/*
 * Sends text, image or web-link shares to the Weibo client through the Weibo SDK's share API,
 * while ShareSDK supplies the platform handle and the install check. The share entry point checks
 * that the client is usable, records a share event, then picks a message builder by share type.
 * Each builder fills a WeiboMultiMessage and hands it to doWbApiToShare. The outcome only comes
 * back later, when the host activity forwards its result to onActivityResult, which reports to the
 * listener stored by the last share call.
 */
package com.garvobex.onesdk.share.platform.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.weibo.WeiBoSdkHelper;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.model.ShareSDKBean;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Desc: 微博
 */
public class WeiboShare extends Share {
    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
     * fully constructed instance to other threads.
     */
    private static volatile WeiboShare instance = null;
    /**
     * Listener from the most recent share call; the asynchronous callbacks in onActivityResult
     * report to it, so a newer share replaces the target of an older pending result.
     */
    private PlatformActionListener mListener;

    private WeiboShare() {
        // Resolved once; this handle is passed back in every listener callback and used by the
        // install check.
        platform = ShareSDK.getPlatform(SinaWeibo.NAME);
    }

    public static WeiboShare getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (WeiboShare.class) {
                if (instance == null) {
                    instance = new WeiboShare();
                }
            }
        }
        return instance;
    }

    /**
     * Codes reported here are -1 when the client is not usable and -204 for the unsupported VIDEO
     * type; other types go to the builders, whose own failures (such as -3 for a bad image) come
     * back through the same listener.
     */
    public void share(Activity activity, String content, String title, String imgPath
            , String imageUrl, String linkUrl, ShareManager.ShareType shareType
            , PlatformActionListener listener) {
        // Stored before any check, so a later activity result reaches this listener even when this
        // call returns early.
        this.mListener = listener;
        if (!isEnable()) {
            LogUtil.p("Weibo client isn`t installed");
            if (listener != null) {
                listener.onError(platform, -1
                        , new Throwable(ResourceUtils.getStringByName(activity, "share_weibo_not_install_tips")));
            }
            return;
        }
        // Tracked only after the enable check passes, so attempts with an unusable client are not
        // counted.
        ShareUtil.trackShareEvent(platform.getName());
        switch (shareType) {
            case TEXT:
                shareText(activity, content, title, imgPath, imageUrl, linkUrl, listener);
                break;
            case PIC:
                // When this check fails the method returns without calling the listener, so the
                // caller gets no callback for this attempt.
                if (!ShareUtil.handleWeiBoShareAndroidM(activity)) {
                    LogUtil.p("handleWeiBoShareAndroidM return false 弹出权限说明");
                    return;
                }
                shareImage(activity, content, title, imgPath, imageUrl, linkUrl, listener);
                break;
            case WEB:
                shareWeb(activity, content, title, imgPath, imageUrl, linkUrl, listener);
                break;
            case VIDEO:
                if (listener != null) {
                    listener.onError(platform, -204, ShareUtil.buildShareThrowable("weibo share type un support"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-image multi-image message; the image must pass validateImage, otherwise the
     * listener gets -3 and nothing is sent.
     */
    private void shareImage(Activity activity, String content, String title, String imgPath
            , String imageUrl, String linkUrl, PlatformActionListener listener) {
        if (!validateImage(imgPath)) {
            if (listener != null) {
                listener.onError(platform, -3, new Throwable("img校验不通过"));
            }
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        MultiImageObject multiImageObject = new MultiImageObject();
        ArrayList<Uri> imageList = new ArrayList<>();
        // From Android N on, file URIs cannot be handed to another app, so the file is wrapped in
        // a content URI from the FileProvider registered under packageName + ".fileprovider";
        // getUriForFile throws if the path lies outside the directories that provider exposes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(activity
                    , activity.getPackageName() + ".fileprovider"
                    , new File(imgPath));
            imageList.add(uri);
        } else {
            imageList.add(Uri.fromFile(new File(imgPath)));
        }
        multiImageObject.title = title;
        multiImageObject.description = content;
        multiImageObject.imageList = imageList;
        weiboMessage.multiImageObject = multiImageObject;
        doWbApiToShare(activity, weiboMessage);
    }

    /**
     * Builds a web-page card; the link and texts are always sent, and a thumbnail is attached only
     * when imgPath passes validateImage.
     */
    private void shareWeb(Activity activity, String content, String title, String imgPath
            , String imageUrl, String linkUrl, PlatformActionListener listener) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        WebpageObject mediaObject = new WebpageObject();
        // A random UUID gives each web-page object a fresh identifier on every share.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = title;
        mediaObject.description = content;
        if (!TextUtils.isEmpty(imgPath) && validateImage(imgPath)) {
            Bitmap bitmap;
            ByteArrayOutputStream baos = null;
            try {
                // Any decode or compress exception is caught and logged, leaving thumbData unset,
                // so the card is still shared without a thumbnail.
                bitmap = BitmapFactory.decodeFile(imgPath);
                baos = new ByteArrayOutputStream();
                // Re-encodes as JPEG at quality 85 whatever the source format (jpg, gif or png),
                // so the thumbnail bytes are always JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                mediaObject.thumbData = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        mediaObject.actionUrl = linkUrl;
        // The description text doubles as the default text of the post.
        mediaObject.defaultText = content;
        weiboMessage.mediaObject = mediaObject;
        doWbApiToShare(activity, weiboMessage);
    }

    /**
     * Plain text share; imgPath, imageUrl and linkUrl are accepted to keep one signature for all
     * builders but are not used.
     */
    private void shareText(Activity activity, String content, String title, String imgPath
            , String imageUrl, String linkUrl, PlatformActionListener listener) {
        LogUtil.p("WeiboShare shareText title =  " + title + ", content = " + content);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject mediaObject = new TextObject();
        mediaObject.title = title;
        mediaObject.text = content;
        weiboMessage.textObject = mediaObject;
        doWbApiToShare(activity, weiboMessage);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void doWbApiToShare(Activity activity, WeiboMultiMessage message) {
        // The result of this request is not returned here; it arrives later through
        // onActivityResult.
        WeiBoSdkHelper.getInstance().getIwbapi().shareMessage(activity, message, true);
    }

    /**
     * 将结果回传到sdk中
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Without an initialized API object there is nothing to parse the result with, so the
        // listener is not called at all.
        if (WeiBoSdkHelper.getInstance().getIwbapi() == null) {
            return;
        }
        // Maps the Weibo SDK outcome onto the ShareSDK listener: success gives code 0 with an
        // empty map, error gives -1 and cancel gives -2.
        WeiBoSdkHelper.getInstance().getIwbapi().doResultIntent(data, new WbShareCallback() {
            @Override
            public void onComplete() {
                LogUtil.p("WeiboShare onComplete");
                if (mListener != null) {
                    mListener.onComplete(platform, 0, new HashMap<String, Object>());
                }
            }

            @Override
            public void onError(UiError uiError) {
                LogUtil.p("WeiboShare onError");
                if (uiError != null) {
                    LogUtil.p("WeiboShare onError code = " + uiError.errorCode
                            + ", msg = " + uiError.errorMessage
                            + ", detail = " + uiError.errorDetail);
                }
                // The UiError details only go to the log; the listener receives an empty
                // Throwable.
                if (mListener != null) {
                    mListener.onError(platform, -1, new Throwable());
                }
            }

            @Override
            public void onCancel() {
                LogUtil.p("WeiboShare onCancel");
                if (mListener != null) {
                    mListener.onCancel(platform, -2);
                }
            }
        });
    }

    /**
     * 校验图片规范
     */
    private boolean validateImage(String imgPath) {
        // Checks run in order: non-empty path, existing file, extension, size. The format test
        // uses contains on the lowercased path, so "a.JPG" passes but "a.jpeg" fails. The limit is
        // 1024 * 1024 = 1,048,576 bytes, so a file of exactly that size passes and one byte more
        // fails.
        LogUtil.p("validateImage imgPath = " + imgPath);
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }
        if (!FileUtil.isFileExists(imgPath)) {
            LogUtil.p("validateImage false imgPath = " + imgPath);
            return false;
        }
        // 图片格式jpg、gif或者png，且大小不超过1M
        String imgFormat = imgPath.toLowerCase();
        if (!imgFormat.contains(".jpg") && !imgFormat.contains(".gif") && !imgFormat.contains(".png")) {
            LogUtil.p("validateImage imgFormat false");
            return false;
        }
        File file = new File(imgPath);
        if (file.length() > 1024 * 1024) {
            LogUtil.p("validateImage file.length false");
            return false;
        }
        return true;
    }

    @Override
    public boolean isEnable() {
        // Looked up by the config key "SinaWeibo"; an empty label name counts as unsupported even
        // if the client is installed.
        ShareSDKBean shareSDKBean = ShareManager.getInstance().getShareSDKBean("SinaWeibo");
        // 对应平台配置的labelName为空时，视同不支持
        if (TextUtils.isEmpty(shareSDKBean.getLabelName())) {
            return false;
        }
        // Only platforms with a configured label reach the client-validity check.
        return ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.SinaWeibo);
    }
}
