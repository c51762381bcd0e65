package com.garvobex.onesdk.yd.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garvobex.onesdk.common.utils.LogUtil;

/**
 * Opens QQ's join-group page for a group key. Without QQ it can send the user to QQ's store page.
 */
public class QQCommunityService {
    private static final String JOIN_GROUP_URI = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";
    private static final String QQ_STORE_URI = "market://details?id=com.tencent.mobileqq";

    private final Activity activity;

    public QQCommunityService(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true when QQ's join-group page was opened
     */
    public boolean joinQQGroup(String key, boolean isJumpToQQAppStore) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(JOIN_GROUP_URI + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return true;
        }
        LogUtil.p("joinQQGroup: QQ not installed, jumpToStore=" + isJumpToQQAppStore);
        if (isJumpToQQAppStore) {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(QQ_STORE_URI));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (storeIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(storeIntent);
            }
        }
        return false;
    }
}
