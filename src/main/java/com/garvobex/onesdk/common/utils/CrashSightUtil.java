/*
 * Wraps the CrashSight crash-report SDK behind static methods that share one `isInit` flag. The
 * static block probes the class path for CrashReport. `init` goes ahead only when that class
 * exists and the manifest enable switch is true. It then reads the server URL and app id from
 * manifest metadata, takes debug mode from DebugUtil's log flag, and installs a crash callback
 * that adds extra fields to each report. Every other public method returns at once, or returns
 * false, until `init` has succeeded, so `init` must run first.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.sdk.base.util.ConvertUtils;
import com.uqm.crashsight.core.api.crash.UQMCrash;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

import java.util.HashMap;
import java.util.Map;

public class CrashSightUtil {
	public static final String KEY_CRASHSIGHT_APPID = "CRASHSIGHT_APPID";
	public static final String KEY_CRASHSIGHT_SERVER_URL = "crashSightServerUrl";
	public static final String KEY_CRASHSIGHT_ENABLE = "bt_crashsight_enable";
	private static final String CRASHSIGHT_CLASS = "com.uqm.crashsight.crashreport.CrashReport";

	private static boolean isInit;
	private static Class crashSightClass;

	static {
		try {
			crashSightClass = Class.forName(CRASHSIGHT_CLASS);
		} catch (ClassNotFoundException e) {
			LogUtil.w("this is not crashSight here!");
			e.printStackTrace();
		}
	}

	/**
	 * 初始化CrashSight
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// Once `init` has succeeded, later calls do nothing. An attempt that stops early because
		// the class is missing or the switch is off leaves `isInit` false, so a later call tries
		// again.
		if (isInit) {
			return;
		}

		// 检测是否存在Crashsight class
		if (crashSightClass == null) {
			LogUtil.w("没有依赖CrashSight jar包，不初始化CrashSight");
			return;
		}

		// 如果开关不存在或者为false，不上报；
		if (!ManifestUtil.getBooleanMetaData(context, KEY_CRASHSIGHT_ENABLE)) {
			LogUtil.p("Cannot upload the log info to CrashSight");
			return;
		}

		String serverUrl = ManifestUtil.getMetaData(context, KEY_CRASHSIGHT_SERVER_URL);
		String appId = ManifestUtil.getMetaData(context, KEY_CRASHSIGHT_APPID);
		// Debug mode follows DebugUtil's log flag, which stays false until DebugUtil.initLogFlag
		// has run, so that call should come before this one.
		boolean debuggable = DebugUtil.getInstance().isLogFlag();
		LogUtil.p("Crashsight init serverUrl=" + serverUrl + "appId=" + appId + ", debuggable=" + debuggable);

		CrashReport.setServerUrl(serverUrl);
		CrashReport.initCrashReport(context, appId, debuggable, registerUserStrategy(context));

		// The flag is set only after initCrashReport returns; if that call throws, `isInit` stays
		// false and every wrapper keeps returning early.
		isInit = true;
	}

	/**
	 * 上报异常信息
	 *
	 * @param throwable 异常信息
	 * @return true: 上报了结果
	 */
	public static boolean postCatchedException(Throwable throwable) {
		// Returns true whenever a non-null throwable was handed to CrashSight, even if that call
		// threw, because the exception is only printed here.
		if (isInit) {
			if (throwable == null) {
				LogUtil.w("throwable is = null");
				return false;
			}

			try {
				CrashReport.postCatchedException(throwable);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/**
	 * The message is wrapped in a new Throwable created here, so the reported stack trace points
	 * at this method, not at where the problem arose.
	 */
	public static boolean postCatchedException(String throwableMsg) {
		return postCatchedException(new Throwable(throwableMsg));
	}

	/**
	 * 设置用户ID
	 *
	 * @param userId 用户id
	 */
	public static void setUserId(String userId) {
		if (!isInit) {
			return;
		}

		LogUtil.p("setUserId = " + userId);
		CrashReport.setUserId(userId);
	}

	/**
	 * 设置用户SceneTag
	 *
	 * @param tagId 场景标签id
	 */
	public static void setUserSceneTag(int tagId) {
		if (!isInit) {
			return;
		}

		LogUtil.p("Crashsight tagId = " + tagId);
		CrashReport.setUserSceneTag(tagId);
	}

	/**
	 * 自定义日志内容，不直接上传
	 *
	 * @param type    日志类型，分四类：1 error，2 warn，3 info，4 debug
	 * @param tag     日志tag
	 * @param content 日志内容
	 */
	public static void crashSightLogMessage(int type, String tag, String content) {
		if (!isInit) {
			return;
		}

		LogUtil.p("Crashsight crashSightLogMessage tag = " + tag + "content=" + content);
		// Any type outside 1 to 4, such as 0 or 5, sends nothing to CrashSight, although the line
		// above still prints the message locally.
		switch (type) {
			case 1:
				CrashSightLog.e(tag, content);
				break;
			case 3:
				CrashSightLog.i(tag, content);
				break;
			case 2:
				CrashSightLog.w(tag, content);
				break;
			case 4:
				CrashSightLog.d(tag, content);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the strategy passed to initCrashReport; its callback runs when a crash is being
	 * handled and shapes what is attached to the report.
	 */
	private static CrashReport.UserStrategy registerUserStrategy(Context context) {
		CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
		CrashReport.CrashHandleCallback handleCallback = new CrashReport.CrashHandleCallback() {
			/**
			 * 这个方法在发生异常时被调用，{@code crashType}为{@link CrashReport}中定义的异常类型。
			 * {@code errorType}是异常名称，{@code errorMessage}是异常信息，{@code errorStack}是异常的堆栈信息。
			 * 返回的Map会附带到异常上报中。
			 */
			@Override
			public synchronized Map<String, String> onCrashHandleStart(int crashType,
																	   String errorType,
																	   String errorMessage,
																	   String errorStack) {
				Map<String, String> stringMap = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
				// If the base callback returns null, a map of the four crash fields is built
				// instead; a non-null base map is used as it is, and extraData is added to
				// whichever map results.
				if (stringMap == null) {
					stringMap = new HashMap<>();
					stringMap.put("crashType", crashType + "");
					stringMap.put("errorType", errorType);
					stringMap.put("errorMessage", errorMessage);
					stringMap.put("errorStack", errorStack);
				}

				String extraData = null;
				try {
					// A failure while fetching attachment text is only logged, so the callback
					// still returns the map without extraData.
					extraData = UQMCrash.attachmentMessageForException(crashType);
				} catch (Exception e) {
					LogUtil.p("UQMCrash.attachmentMessageForException(" + crashType + ") exception :" + e.getMessage());
				}
				if (!TextUtils.isEmpty(extraData)) {
					stringMap.put("extraData", extraData);
				}

				LogUtil.p("onCrashHandleStart :" + ConvertUtils.map2json(stringMap));
				return stringMap;
			}

			/**
			 * 附件数据，这里返回空数据
			 */
			@Override
			public byte[] onCrashHandleStart2GetExtraDatas(int crashType,
														   String errorType,
														   String errorMessage,
														   String errorStack) {
				return "".getBytes();
			}
		};
		userStrategy.setCrashHandleCallback(handleCallback);
		return userStrategy;
	}

	/**
	 * 测试程序崩溃
	 */
	public static void testCrash() {
		// Each test trigger does nothing before a successful `init`, so calling one in a build
		// without CrashSight, or with the switch off, deliberately crashes nothing.
		if (!isInit) {
			return;
		}

		LogUtil.p("Crashsight postException java crash");
		CrashReport.testJavaCrash();
	}


	/**
	 * 测试程序ANR
	 */
	public static void testANR() {
		if (!isInit) {
			return;
		}

		LogUtil.p("Crashsight postException java ANR");
		CrashReport.testANRCrash();
	}

	/**
	 * 测试程序本地崩溃
	 */
	public static void testNativeCrash() {
		if (!isInit) {
			return;
		}

		LogUtil.p("Crashsight postException native crash");
		CrashReport.testNativeCrash();
	}

	/**
	 * 测试程序OOM崩溃
	 */
	public static void testOomCrash() {
		if (!isInit) {
			return;
		}

		LogUtil.p("Crashsight postException oom Crash");
		CrashReport.testOomCrash();
	}
}
