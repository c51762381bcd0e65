/*
 * Supports the share feature by checking whether a platform's client app is installed, copying a
 * source file into a private share folder under a unique name, clearing that folder, and showing a
 * storage-permission prompt on Android 6.0. The two copy methods and cleanShareDir build the same
 * folder path (external files dir plus FILE_DIR_NAME) and use the same FILE_NAME_PREFIX, so
 * cleanShareDir deletes exactly the kind of names the copy methods create. copyAndRenameShareFile
 * reports failure by throwing, while copyFile2AppPath logs and returns null. Tracking is sent only
 * when the offline business class can be loaded.
 */
package com.garvobex.onesdk.share.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.FileUtil;
import com.garvobex.sdk.base.util.PackageUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShareUtil {

    /**
     * The copy methods and cleanShareDir must agree on this folder and prefix; renaming either one
     * leaves files that were already written outside cleanup.
     */
    private static final String FILE_DIR_NAME = "btMobShareDir";
    private static final String FILE_NAME_PREFIX = "btMobShare";

    /**
     * Logs at debug level and returns the Throwable without throwing it, so the caller decides
     * whether to pass it to a callback or throw it.
     */
    public static Throwable buildShareThrowable(String msg) {
        LogUtil.d(msg);
        return new Throwable(msg);
    }

    public static void trackShareEvent(String platform) {
        boolean hasOfflineBusiness = false;
        try {
            // The class is probed by reflection so that this module works whether or not the
            // offline package is present.
            Class.forName("com.garvobex.onesdk.offline.frame.BtSdkBusiness");
            hasOfflineBusiness = true;
        } catch (Exception | Error e) {
            // 未引入离线包
        }
        if (hasOfflineBusiness) {
            Map<String, String> eventData = new HashMap<>();
            eventData.put("platform", platform);
            // Sent through the static sensorsTrack path, so the bt_upload_data manifest flag is
            // not checked, and realTime is true.
            SaTrackManager.sensorsTrack(EventId.OFFLINE_SHARE, eventData, true);
        }
    }

    /**
     * 判断当前平台的客户端是否安装
     */
    public static boolean isPlatformClientValid(Platform platform, ShareManager.SharePlatform sharePlatform) {
        boolean isClientValid = false;
        // A null platform returns false at once, without trying the package-name checks below.
        if (platform == null) {
            LogUtil.p("platform = null, ShareSDK.xml enable = false, sharePlatform = " + sharePlatform);
            return false;
        }
        isClientValid = platform.isClientValid();
        // 平台自身判断为未安装时，再按包名判断
        if(!isClientValid) {
            switch (sharePlatform) {
                case SinaWeibo:
                    isClientValid = PackageUtil.isWeiboClientInstalled();
                    break;
                case QQ:
                    isClientValid = PackageUtil.isQQClientInstalled();
                    break;
                case QQZone:
                    isClientValid = PackageUtil.isQQZoneClientInstalled();
                    break;
                case WechatFriend:
                case WechatMoment:
                    isClientValid = PackageUtil.isWeixinClientInstalled();
                    break;
                case DouYin:
                    isClientValid = PackageUtil.isDouyinClientInstalled();
                    break;
                case XHS:
                    isClientValid = PackageUtil.isXhsClientInstalled();
                    break;
                case KUAISHOU:
                    isClientValid = PackageUtil.isKuaishouClientInstalled();
                    break;
                default:
                    break;
            }
        }
        return isClientValid;
    }


    /**
     * Throws IllegalArgumentException for an empty path, FileNotFoundException for a missing
     * source, and lets IOException from path resolution or copying propagate. Unlike
     * copyFile2AppPath, it does not reject a directory as the source.
     */
    public static String copyAndRenameShareFile(String sourceFilePath) throws Exception {
        if (TextUtils.isEmpty(sourceFilePath)) {
            throw new IllegalArgumentException("srcFile must not be null");
        }

        File srcFile = new File(sourceFilePath);
        if (!srcFile.exists()) {
            throw new FileNotFoundException("srcFile does not exist");
        }

        File externalFilesDir = ContextBaseUtil.getInstance().getApplicationContext().getExternalFilesDir(null);
        final String parent = externalFilesDir.getCanonicalPath();
        File dir = new File(parent + File.separator + FILE_DIR_NAME);
        //判断文件是否存在，如果不存在就创建一个
        if (!dir.exists()) {
            // The result of mkdirs is only logged; if creating the folder fails, execution
            // continues and the copy below is where the failure shows up.
            boolean result = dir.mkdirs();
            if (result) {
                LogUtil.p("copyAndRenameShareFile : 创建" + FILE_DIR_NAME + "分享文件夹 dir = " + dir.getCanonicalPath());
            }
        }
        // The name is always "btMobShare" plus a random UUID plus ".jpg", whatever the source's
        // type. For example: <externalFilesDir>/btMobShareDir/btMobShare<uuid>.jpg. The random
        // UUID keeps repeated shares of the same source from overwriting each other.
        String targetFilePath = dir.getCanonicalPath() + File.separator + FILE_NAME_PREFIX + UUID.randomUUID().toString() + ".jpg";
        File destFile = new File(targetFilePath);
        FileUtil.copyFile(srcFile, destFile);
        LogUtil.p("copyAndRenameShareFile : 创建唯一文件名文件 FileName = " + targetFilePath);

        return targetFilePath;
    }

    /**
     * 将传入的文件拷贝到自有目录下，然后唯一命名
     */
    public static String copyFile2AppPath(String sourceFilePath) {
        if (TextUtils.isEmpty(sourceFilePath)) {
            LogUtil.p("srcFile must not be null");
            return null;
        }

        File srcFile = new File(sourceFilePath);
        if (!srcFile.exists()) {
            LogUtil.p("srcFile does not exist");
            return null;
        } else if (!srcFile.isFile()) {
            LogUtil.p("srcFile does not isFile");
            return null;
        }

        try {
            File externalFilesDir = ContextBaseUtil.getInstance().getApplicationContext().getExternalFilesDir(null);
            final String parent = externalFilesDir.getCanonicalPath();

            File dir = new File(parent + File.separator + FILE_DIR_NAME);
            //判断文件是否存在，如果不存在就创建一个
            if (!dir.exists()) {
                boolean result = dir.mkdirs();
                if (result) {
                    LogUtil.p("copyFile2AppPath : 创建" + FILE_DIR_NAME + "分享文件夹 dir = " + dir.getCanonicalPath());
                }
            }
            String targetFilePath = dir.getCanonicalPath() + File.separator + FILE_NAME_PREFIX + UUID.randomUUID().toString() + ".jpg";
            File destFile = new File(targetFilePath);
            FileUtil.copyFile(srcFile, destFile);
            LogUtil.p("copyFile2AppPath : 创建唯一文件名文件 FileName = " + targetFilePath);

            return targetFilePath;
        } catch (IOException e) {
            LogUtil.p("copyFile2AppPath error msg = " + e.getMessage());
            return null;
        }
    }

    /**
     * 清理分享目录下的文件
     */
    public static void cleanShareDir() throws IOException {
        File externalFilesDir = ContextBaseUtil.getInstance().getApplicationContext().getExternalFilesDir(null);
        final String parent = externalFilesDir.getCanonicalPath();

        File dir = new File(parent + File.separator + FILE_DIR_NAME);
        //目录不存在则无需清理
        if (!dir.exists()) {
            LogUtil.p("ShareUtil cleanShareDir " + dir.getName() + "不存在无需清理文件");
            return;
        }

        File[] listFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(FILE_NAME_PREFIX);
            }
        });
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // is handled the same way as an empty folder.
        if (listFiles == null || listFiles.length == 0) {
            LogUtil.p("ShareUtil cleanShareDir " + dir.getName() + "没有需要清理的文件");
            return;
        }

        for (File listFile : listFiles) {
            if (!listFile.delete()) {
                LogUtil.e("ShareUtil cleanShareDir 清理文件出错 fileName = " + listFile.getName());
            }
        }
    }

    /**
     * 处理分享到微博时的android6.0的适配
     *
     * @return true表示无需申请权限
     */
    public static boolean handleWeiBoShareAndroidM(final Activity activity) {
        //针对android6.0对WEIBO进行适配
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // The prompt applies only when SDK_INT is exactly 23. Every other version returns true
            // and asks for nothing.
            if (!PermissionHelperUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // "Cancel" only closes the dialog. "OK" closes it and then requests the STORAGE
                // group with request code 950.
                BtAlertDialog.showDialog(activity, "权限申请", activity.getString(ResourceUtil.getStringId(activity, "bt_share_androidm_permission_msg")), null, "取消", null, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BtAlertDialog.hideDialog();
                    }
                }, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BtAlertDialog.hideDialog();
                        PermissionHelperUtils.request(activity, 950, "STORAGE");
                    }
                }, true, true, null);
                // Returns false as soon as the dialog is shown, before the user answers, so the
                // caller should not go on with the share in this call.
                return false;
            }
        }
        return true;
    }

}
