/*
 * Looks up a device-id getter by reflection once, in the singleton constructor, and only when
 * BtParamUtil reports the integration as supported; if the lookup fails, the class and method stay
 * null. getDeviceId caches the fetched id in a static field, and setDeviceId overwrites that
 * cache.
 */
package com.garvobex.onesdk.common.utils;

import android.text.TextUtils;

import com.garvobex.sdk.base.util.ContextBaseUtil;

import java.lang.reflect.Method;

public class ReyunReflectUtil {
    private static volatile ReyunReflectUtil instance;
    private static Class reyunClass;
    private static Method getDeviceIdMethod;
    /**
     * Along with an empty string, these values count as no id yet, and getDeviceId fetches again
     * on the next call.
     */
    public static final String UNKNOWN = "unknown";
    public static final String NULL = "null";
    private static String mDeviceId = null;

    public static ReyunReflectUtil getInstance() {
        if (instance == null) {
            synchronized (ReyunReflectUtil.class) {
                if (instance == null) {
                    instance = new ReyunReflectUtil();
                }
            }
        }
        return instance;
    }

    private ReyunReflectUtil() {
        boolean supportReyunSDK = BtParamUtil.isSupportReyunSDK(ContextBaseUtil.getInstance().getContext());
        if (supportReyunSDK) {
            // 未集成热云SDK时反射失败，忽略即可
            try {
                reyunClass = Class.forName("com.garvobex.reyun.sdk.BtReyunSdkController");
            } catch (Exception e) {
            } catch (Error e) {
            }
            if (reyunClass != null) {
                try {
                    getDeviceIdMethod = reyunClass.getMethod("getDeviceId");
                } catch (Exception e) {
                } catch (Error e) {
                }
            }
        }
    }

    /**
     * 获取热云设备Id
     */
    public String getDeviceId() {
        // A fetched value is cached even if it is "unknown" or "null", so the reflective call
        // repeats until a real id arrives.
        if (TextUtils.isEmpty(mDeviceId) || NULL.equals(mDeviceId) || UNKNOWN.equals(mDeviceId)) {
            if (reyunClass == null || getDeviceIdMethod == null) {
                return null;
            }
            try {
                // The class object is passed as the receiver; a failed call is reported to
                // BuglyUtil and returns null without changing the cache.
                String deviceId = (String) getDeviceIdMethod.invoke(reyunClass);
                LogUtil.p("[热云SDK]获取热云设备ID接口 getDeviceId=" + deviceId);
                mDeviceId = deviceId;
                return deviceId;
            } catch (Exception e) {
                e.printStackTrace();
                BuglyUtil.postCatchedException(e);
                return null;
            } catch (Error e) {
                e.printStackTrace();
                BuglyUtil.postCatchedException(e);
                return null;
            }
        }
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        ReyunReflectUtil.mDeviceId = deviceId;
    }
}
