// Stand-in for the share service SDK's platform: a share starts the platform's client app with a
// send intent and reports the outcome to the platform's listener on the main thread (client or
// content missing: onError; intent started: onComplete).
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    /** Package names of the client apps that can take the share. */
    protected abstract String[] getClientPackages();

    public boolean isClientValid() {
        return installedClient() != null;
    }

    private String installedClient() {
        Context ctx = MobSDK.getContext();
        if (ctx == null) {
            return null;
        }
        for (String pkg : getClientPackages()) {
            try {
                ctx.getPackageManager().getPackageInfo(pkg, 0);
                return pkg;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * In this stub a share only starts the client app with a plain ACTION_SEND intent, and
     * onComplete is posted as soon as startActivity returns. The real SDK shares through each
     * platform's own integration and reports the outcome of that flow.
     */
    public void share(ShareParams sp) {
        final PlatformActionListener l = listener;
        String error = null;
        Intent intent = null;
        String client = installedClient();
        if (!MobSDK.isPolicyGranted()) {
            error = "privacy policy not granted";
        } else if (client == null) {
            error = getName() + " client not installed";
        } else {
            intent = buildIntent(sp, client);
            if (intent == null) {
                error = "nothing to share for type " + sp.shareType;
            }
        }
        if (intent != null) {
            Context ctx = sp.activity != null ? sp.activity : MobSDK.getContext();
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                error = e.getMessage();
            }
        }
        final String err = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (err != null) {
                    l.onError(Platform.this, ACTION_SHARE, new Throwable(err));
                } else {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * site, siteUrl, videoPathArray and hashtags are stored by ShareParams but never reach the
     * intent built here, while the real SDK passes them on to the platforms that support them.
     */
    private Intent buildIntent(ShareParams sp, String client) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(client);
        String text = join(sp.title, sp.text, sp.url != null ? sp.url : sp.titleUrl);
        switch (sp.shareType) {
            case SHARE_TEXT:
            case SHARE_WEBPAGE:
                if (TextUtils.isEmpty(text)) {
                    return null;
                }
                return intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            case SHARE_IMAGE:
            case SHARE_VIDEO:
                String path = sp.shareType == SHARE_VIDEO ? first(sp.videoPath, sp.filePath, sp.imagePath) : first(sp.imagePath, sp.filePath, null);
                if (path == null && sp.imageArray != null && sp.imageArray.length > 0) {
                    path = sp.imageArray[0];
                }
                Uri uri = sp.videoUri;
                if (uri == null && path != null) {
                    uri = path.startsWith("content:") ? Uri.parse(path) : new File(path).exists() ? Uri.fromFile(new File(path)) : null;
                }
                if (uri == null && sp.imageUrl != null) {
                    return intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, join(text, sp.imageUrl, null));
                }
                if (uri == null) {
                    return null;
                }
                intent.setType(sp.shareType == SHARE_VIDEO ? "video/*" : "image/*").putExtra(Intent.EXTRA_STREAM, uri);
                return intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_TEXT, text);
            default:
                return null;
        }
    }

    private static String first(String a, String b, String c) {
        return !TextUtils.isEmpty(a) ? a : !TextUtils.isEmpty(b) ? b : TextUtils.isEmpty(c) ? null : c;
    }

    private static String join(String a, String b, String c) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{a, b, c}) {
            if (!TextUtils.isEmpty(s)) {
                sb.append(sb.length() > 0 ? "\n" : "").append(s);
            }
        }
        return sb.toString();
    }

    public static class ShareParams {
        Activity activity;
        int shareType;
        String title, text, titleUrl, site, siteUrl, url, imagePath, imageUrl, filePath, videoPath;
        String[] imageArray, videoPathArray, hashtags;
        Uri videoUri;

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageArray(String[] imageArray) {
            this.imageArray = imageArray;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public void setVideoUri(Uri videoUri) {
            this.videoUri = videoUri;
        }

        public void setVideoPathArray(String[] videoPathArray) {
            this.videoPathArray = videoPathArray;
        }

        public void setHashtags(String[] hashtags) {
            this.hashtags = hashtags;
        }

        @Override
        public String toString() {
            return "ShareParams{shareType=" + shareType + ", title=" + title + ", text=" + text + ", titleUrl=" + titleUrl
                    + ", url=" + url + ", imagePath=" + imagePath + ", imageUrl=" + imageUrl + ", filePath=" + filePath
                    + ", videoPath=" + videoPath + ", imageArray=" + Arrays.toString(imageArray) + ", hashtags=" + Arrays.toString(hashtags) + "}";
        }
    }
}
