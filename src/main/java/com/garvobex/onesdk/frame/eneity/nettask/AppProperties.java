/*
 * Holds login-switching settings as raw strings and turns each into an int or boolean on demand,
 * falling back to a fixed default when the string is empty or not a number. There are two groups:
 * the first (isNativeLogin, tryNativeLoginCount, tryNativeLoginTime, holdNativeLoginTime) and a V2
 * group headed by loginMode. Each getter parses its field afresh on every call, so nothing is
 * cached, and this class never assigns the raw strings.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import android.text.TextUtils;

public class AppProperties {
    /**
     * These two values are compared as text by the loginMode checks and returned as ints by
     * getLoginMode.
     */
    public static final int LOGIN_MODE_V2_NATIVE = 0;
    public static final int LOGIN_MODE_V2_WEB = 1;
    private static final int DEFAULT_TRY_WEB_LOGIN_FAILED_DURATION = 360;
    private static final int DEFAULT_LOGIN_WAY_V1 = 0;
    private static final int DEFAULT_NATIVE_LOGIN_HOLD_TIME = 1800;
    private static final int DEFAULT_WEB_LOGIN_HOLD_DURATION = 1800;
    private static final int DEFAULT_NATIVE_LOGIN_FAILED_MAX = 5;
    private static final int DEFAULT_NATIVE_LOGIN_FAILED_TRY_DURATION = 300;
    private static final int DEFAULT_WEB_LOGIN_FAILED_MAX = 3;
    /**
     * 登录方式：0-原生登录;1-web登录
     */
    private String isNativeLogin; // 是否原生登陆，0为原生，非零为短h5。默认为0
    /**
     * 	登陆失败次数，每次调用登陆失败会加1，达到这次后会进入短h5逻辑，相应值置零  登陆成功在主界面显示前置零
     */
    private String tryNativeLoginCount;
    private String tryNativeLoginTime; // 登陆尝试次数周期，如果达到尝试次数时候当前时间不满足此周期将跳过尝试段h5逻辑
    /**
     * 短h5登陆成功后进入此周期，没过此周期将继续启用游戏原生登陆  登陆没结束也会继续启用原生登陆
     */
    private String holdNativeLoginTime;
    /**
     *  新版的服务端登录模式
     * 0:原生登录  1:短h5登录
     */
    private String loginMode;
    /**
     * 登陆失败次数，每次调用登陆失败会加1，达到这次后会进入短h5逻辑，相应值置零  登陆成功在主界面显示前置零
     */
    private String tryNativeLoginCountV2;
    /**
     * 登陆尝试次数周期，如果达到尝试次数时候当前时间不满足此周期将跳过尝试段h5逻辑
     */
    private String tryNativeLoginTimeV2;
    /**
     * 短h5登陆成功后进入此周期，没过此周期将继续启用游戏原生登陆  登陆没结束也会继续启用原生登陆
     */
    private String holdNativeLoginTimeV2;

    //0是原生登陆，1是短H5登陆
    public int isNativeLogin() {  // 是否原生登陆，0为原生，非零为短h5。默认为0
        // Any integer is accepted as is, so "2" returns 2; an empty or non-numeric value returns
        // 0.
        if (!TextUtils.isEmpty(isNativeLogin)) {
            try {
                return Integer.parseInt(isNativeLogin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_LOGIN_WAY_V1;
    }

    // 尝试短h5登陆的最大次数
    public int getWebLoginFailedMax() {
        // Reads tryNativeLoginCount; for example "abc" fails to parse, the exception is printed,
        // and 3 is returned.
        if (!TextUtils.isEmpty(tryNativeLoginCount)) {
            try {
                return Integer.parseInt(tryNativeLoginCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_WEB_LOGIN_FAILED_MAX;
    }

    //尝试短H5登陆的周期
    public int getWebLoginFailedDuration() {
        // Reads tryNativeLoginTime; empty or unparseable input gives 360.
        if (!TextUtils.isEmpty(tryNativeLoginTime)) {
            try {
                return Integer.parseInt(tryNativeLoginTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_TRY_WEB_LOGIN_FAILED_DURATION;
    }

    //短H5登陆成功后进入此周期
    public int getNativeLoginDuration() {
        // Reads holdNativeLoginTime; empty or unparseable input gives 1800.
        if (!TextUtils.isEmpty(holdNativeLoginTime)) {
            try {
                return Integer.parseInt(holdNativeLoginTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_NATIVE_LOGIN_HOLD_TIME;
    }

    //短H5登陆
    public boolean isServerLoginMode2Web() {
        // Compares the raw text, so "01" or " 1" is not web mode even though getLoginMode turns
        // "01" into 1; an empty or null loginMode counts as neither web nor native.
        if (TextUtils.isEmpty(loginMode)) {
            return false;
        }
        return loginMode.equals(LOGIN_MODE_V2_WEB + "");
    }

    //原生登陆
    public boolean isServerLoginMode2Native() {
        if (TextUtils.isEmpty(loginMode)) {
            return false;
        }
        return loginMode.equals(LOGIN_MODE_V2_NATIVE + "");
    }

    /*
     *原生登陆：0
     *短H5登陆：1
     */
    public int getLoginMode() {
        // Unlike isServerLoginMode2Native, an empty or unparseable loginMode yields native (0)
        // here, so the two can disagree for the same value.
        if (!TextUtils.isEmpty(loginMode)) {
            try {
                return Integer.parseInt(loginMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return LOGIN_MODE_V2_NATIVE;
    }

    //尝试原生登陆的最大次数
    public int getNativeLoginFailedMax() {
        // Reads tryNativeLoginCountV2; empty or unparseable input gives 5.
        if (!TextUtils.isEmpty(tryNativeLoginCountV2)) {
            try {
                return Integer.parseInt(tryNativeLoginCountV2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_NATIVE_LOGIN_FAILED_MAX;
    }

    //尝试原生登陆的周期
    public int getNativeLoginFailedDuration() {
        // Reads tryNativeLoginTimeV2; empty or unparseable input gives 300.
        if (!TextUtils.isEmpty(tryNativeLoginTimeV2)) {
            try {
                return Integer.parseInt(tryNativeLoginTimeV2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_NATIVE_LOGIN_FAILED_TRY_DURATION;
    }

    //原生登陆成功后进入此周期
    public int getWebLoginDuration() {
        // Reads holdNativeLoginTimeV2 and returns 1800 when it is empty or unparseable.
        if (!TextUtils.isEmpty(holdNativeLoginTimeV2)) {
            try {
                return Integer.parseInt(holdNativeLoginTimeV2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_WEB_LOGIN_HOLD_DURATION;
    }

    @Override
    public String toString() {
        // Prints the resolved values, defaults included, under the raw field names, so an unset
        // field shows its default rather than null.
        return "AppProperties{" +
                "loginMode='" + getLoginMode() + '\'' +
                ", tryNativeLoginCountV2='" + getNativeLoginFailedMax() + '\'' +
                ", tryNativeLoginTimeV2='" + getNativeLoginFailedDuration() + '\'' +
                ", holdNativeLoginTimeV2='" + getWebLoginDuration() + '\'' +
                ", isNativeLogin='" + isNativeLogin() + '\'' +
                ", tryNativeLoginCount='" + getWebLoginFailedMax() + '\'' +
                ", tryNativeLoginTime='" + getWebLoginFailedDuration() + '\'' +
                ", holdNativeLoginTime='" + getNativeLoginDuration() + '\'' +
                '}';
    }
    //服务端下发的原始值
    public String toStringFromServer() {
        // Prints the fields as stored, so a missing value shows as null; comparing with toString
        // shows which defaults were applied.
        return "AppProperties{" +
                "isNativeLogin='" + isNativeLogin + '\'' +
                ", tryNativeLoginCount='" + tryNativeLoginCount + '\'' +
                ", tryNativeLoginTime='" + tryNativeLoginTime + '\'' +
                ", holdNativeLoginTime='" + holdNativeLoginTime + '\'' +
                ", loginMode='" + loginMode + '\'' +
                ", tryNativeLoginCountV2='" + tryNativeLoginCountV2 + '\'' +
                ", tryNativeLoginTimeV2='" + tryNativeLoginTimeV2 + '\'' +
                ", holdNativeLoginTimeV2='" + holdNativeLoginTimeV2 + '\'' +
                '}';
    }
}
