// Stand-in for Weibo's share page (share members of IWBAPI): shareMessage opens it for result
// (request code 10001) with the message; it answers at once and closes: done when the message has
// text, a link or images it can read, failed (errcode 2) otherwise. doResultIntent turns the result
// into the share callback; a result without data (back pressed) is a cancel. Not the real SDK.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;

import java.io.InputStream;
import java.util.ArrayList;

public class WbShareStandInActivity extends Activity {
    public static final int REQUEST_SHARE = 10001;
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;
    private static final String EXTRA_TEXT = "standin_wb_share_text";
    private static final String EXTRA_URL = "standin_wb_share_url";
    private static final String EXTRA_IMAGES = "standin_wb_share_images";

    public static void shareMessage(Activity activity, WeiboMultiMessage message) {
        Intent intent = new Intent(activity, WbShareStandInActivity.class);
        if (message.textObject != null) {
            intent.putExtra(EXTRA_TEXT, message.textObject.text);
        }
        if (message.mediaObject != null) {
            intent.putExtra(EXTRA_URL, message.mediaObject.actionUrl);
        }
        if (message.multiImageObject != null && message.multiImageObject.imageList != null) {
            intent.putParcelableArrayListExtra(EXTRA_IMAGES, message.multiImageObject.imageList);
        }
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public static void doResultIntent(Intent data, WbShareCallback callback) {
        if (callback == null) {
            return;
        }
        int code = data == null ? ERR_CANCEL : data.getIntExtra(EXTRA_ERR_CODE, ERR_CANCEL);
        if (code == ERR_OK) {
            callback.onComplete();
        } else if (code == ERR_CANCEL) {
            callback.onCancel();
        } else {
            callback.onError(new UiError(code, data.getStringExtra(EXTRA_ERR_MSG), null));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        ArrayList<Uri> images = in.getParcelableArrayListExtra(EXTRA_IMAGES);
        String error = null;
        if (images != null && !images.isEmpty()) {
            for (Uri uri : images) {
                if (!readable(uri)) {
                    error = "image unreadable: " + uri;
                }
            }
        } else if (TextUtils.isEmpty(in.getStringExtra(EXTRA_TEXT)) && TextUtils.isEmpty(in.getStringExtra(EXTRA_URL))) {
            error = "nothing to share";
        }
        Intent data = new Intent().putExtra(EXTRA_ERR_CODE, error == null ? ERR_OK : ERR_FAIL);
        if (error != null) {
            data.putExtra(EXTRA_ERR_MSG, error);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private boolean readable(Uri uri) {
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            return stream != null && stream.read() >= 0;
        } catch (Exception e) {
            return false;
        }
    }
}
