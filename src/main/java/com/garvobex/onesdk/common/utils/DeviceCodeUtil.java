/*
 * Keeps device identifiers in two places. Values that must survive restarts (device code, its
 * type, UUID and IMSI) go in the SharedPreferences file; the Android id, IMEI and OAID are held in
 * static fields for the life of the process. getDeviceCode decides the code once and stores it, so
 * later calls return the stored value even if the Android id changes. init should run early so the
 * code exists and the asynchronous OAID load starts; until its callback fires, getOaId returns an
 * empty string.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.garvobex.onesdk.common.oaid.MsaOaidHelperProxy;

import java.util.UUID;

/**
 * The device's identifiers. The device code is kept in SharedPreferences: the Android id when the
 * device has a usable one, otherwise a generated UUID. The cloud client hands its own values in
 * through the setters.
 */
public class DeviceCodeUtil {
    private static final String SP_FILE = "bt_device_code";
    private static final String KEY_DEVICE_CODE = "device_code";
    private static final String KEY_DEVICE_CODE_TYPE = "device_code_type";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_IMSI = "imsi";
    private static final String TYPE_ANDROID_ID = "androidId";
    private static final String TYPE_UUID = "uuid";
    /**
     * The value some emulators and old devices all share, so it identifies nothing.
     */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static String androidId;
    private static String imei;
    /**
     * Volatile, so that a value written by the load callback is seen by threads that read it.
     */
    private static volatile String oaid;

    /**
     * Makes sure the device code exists and loads the OAID through the MSA SDK (it arrives later,
     * in the callback).
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        String deviceCode = getDeviceCode(context);
        LogUtil.p("DeviceCodeUtil init deviceCode = " + deviceCode + ", type = "
                + SharedPreferencesUtil.getString(context, SP_FILE, KEY_DEVICE_CODE_TYPE));
        try {
            // Any Throwable is caught, so a failing OAID load, errors included, only leaves the
            // OAID empty and does not break init.
            int code = MsaOaidHelperProxy.loadOaid(context, result -> {
                // An empty result keeps whatever OAID is already held.
                if (!TextUtils.isEmpty(result)) {
                    oaid = result;
                }
            });
            LogUtil.p("DeviceCodeUtil loadOaid code = " + code);
        } catch (Throwable t) {
            LogUtil.e("DeviceCodeUtil loadOaid error: " + t.getMessage());
        }
    }

    public static String getDeviceCode(Context context) {
        if (context == null) {
            return "";
        }
        String deviceCode = SharedPreferencesUtil.getString(context, SP_FILE, KEY_DEVICE_CODE);
        // On first use, an Android id that is empty or equal to the known shared value is
        // rejected, and the stored UUID is used instead. Code and type are written together so
        // later reads agree.
        if (TextUtils.isEmpty(deviceCode)) {
            String id = getAndroidIdFromMemory(context);
            boolean useAndroidId = !TextUtils.isEmpty(id) && !BAD_ANDROID_ID.equals(id);
            deviceCode = useAndroidId ? id : getUuid(context);
            setDeviceCode(context, deviceCode);
            setDeviceCodeType(context, useAndroidId ? TYPE_ANDROID_ID : TYPE_UUID);
        }
        return deviceCode;
    }

    public static void setDeviceCode(Context context, String deviceCode) {
        // This setter, like the other setters here, ignores empty input, so a stored value can be
        // replaced but never cleared.
        if (!TextUtils.isEmpty(deviceCode)) {
            SharedPreferencesUtil.setString(context, SP_FILE, KEY_DEVICE_CODE, deviceCode);
        }
    }

    public static void setDeviceCodeType(Context context, String deviceCodeType) {
        if (!TextUtils.isEmpty(deviceCodeType)) {
            SharedPreferencesUtil.setString(context, SP_FILE, KEY_DEVICE_CODE_TYPE, deviceCodeType);
        }
    }

    public static String getAndroidIdFromMemory(Context context) {
        // The system is asked only while the held id is empty, so a value given to
        // setAndroidToMemory beforehand wins over the system one.
        if (TextUtils.isEmpty(androidId) && context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId == null ? "" : androidId;
    }

    public static void setAndroidToMemory(String android) {
        if (!TextUtils.isEmpty(android)) {
            androidId = android;
        }
    }

    /**
     * The IMEI the cloud client handed in; apps can't read it from the system any more.
     */
    public static String getImeiFromSystem(Context context) {
        return imei == null ? "" : imei;
    }

    public static void setImeiToMemory(String rawImei) {
        if (!TextUtils.isEmpty(rawImei)) {
            imei = rawImei;
        }
    }

    public static String getIMSI(Context context) {
        // Only setImsi writes this key in this code; nothing reads the IMSI from the system.
        return context == null ? "" : SharedPreferencesUtil.getString(context, SP_FILE, KEY_IMSI);
    }

    public static void setImsi(Context context, String imsi) {
        if (!TextUtils.isEmpty(imsi)) {
            SharedPreferencesUtil.setString(context, SP_FILE, KEY_IMSI, imsi);
        }
    }

    /**
     * A UUID made on first use and kept.
     */
    public static String getUuid(Context context) {
        if (context == null) {
            return "";
        }
        String uuid = SharedPreferencesUtil.getString(context, SP_FILE, KEY_UUID);
        // Generated once and persisted, so the UUID fallback in getDeviceCode stays the same
        // across restarts.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            setUuid(context, uuid);
        }
        return uuid;
    }

    public static void setUuid(Context context, String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            SharedPreferencesUtil.setString(context, SP_FILE, KEY_UUID, uuid);
        }
    }

    public static String getOaId(Context context) {
        return oaid == null ? "" : oaid;
    }

    /**
     * The game's zone (server district) at start: none (0) until the game sets one on the device
     * properties.
     */
    public static int getZoneId() {
        return 0;
    }

    /**
     * A new id for each request.
     */
    public static String getTraceId() {
        // The 36-character UUID with its four dashes removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
