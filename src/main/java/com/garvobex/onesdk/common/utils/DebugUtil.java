/*
 * Decides whether SDK logging is on and holds the answer in a lazily created singleton.
 * initLogFlag tries four sources in turn, and the first true result stops the chain: the app's
 * debuggable state, a non-release environment, an sdkDebug folder under the app's external files
 * directory, and the sdkLogConfig manifest flag. isLogFlag returns false until initLogFlag has
 * run.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

import com.garvobex.sdk.base.util.AppUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import java.io.File;

public class DebugUtil {
	public static final String DEBUG_SWITCH_DIR_NAME = "sdkDebug";
	private boolean logFlag;

	/**
	 * `volatile` makes the double-checked locking in getInstance work, so other threads never see
	 * a partly constructed instance.
	 */
	private static volatile DebugUtil instance;

	public static DebugUtil getInstance() {
		if (instance == null) {
			synchronized (DebugUtil.class) {
				if (instance == null) {
					instance = new DebugUtil();
				}
			}
		}
		return instance;
	}

	private DebugUtil() {
	}

	/**
	 * 初始化LogUtil的logFlag
	 */
	public void initLogFlag() {
		Context context = ContextBaseUtil.getInstance().getApplicationContext();

		boolean flag = AppUtil.isAppDebug(context, AppUtil.getAppPackageName(context));
		LogUtil.d("initLogFlag isAppDebug = " + flag);
		// 是否是debug模式
		boolean envRelease = true;
		if (!flag) {
			envRelease = EnvUtil.getInstance().isEnvRelease();
			flag = !envRelease;
			LogUtil.d("initLogFlag envRelease = " + envRelease);
		}

		if (!flag) {
			//外部打开SDK日志存放点的文件夹
			File localDebugFileDir = new File(context.getExternalFilesDir(null), DEBUG_SWITCH_DIR_NAME);
			flag = localDebugFileDir.exists();
			LogUtil.d("initLogFlag ExternalDebugFileDir = " + localDebugFileDir.getAbsolutePath() + ", exists = " + flag);
		}

		if (!flag) {
			try {
				flag = ManifestUtil.getBooleanMetaData(context, "sdkLogConfig");
				LogUtil.d("initLogFlag AndroidManifest.xml的日志开关为：" + flag);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("获取sdkLogConfig异常：" + e.getMessage());
			}
		}
		LogUtil.p("OneSDK日志开关：" + flag);

		// The flag is written only at the end, so a reader on another thread keeps seeing the
		// previous value until every check has finished.
		logFlag = flag;
	}

	/**
	 * SDK的打印日志开关
	 * @return 日志开关
	 */
	public boolean isLogFlag() {
		return logFlag;
	}
}
