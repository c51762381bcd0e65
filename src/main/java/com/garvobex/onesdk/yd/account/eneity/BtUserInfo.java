/*
 * Carries one user's account and real-name data in public fields that callers set directly.
 * toString builds a one-line log form of them. It calls two private helpers to turn the userType
 * and realNameResult numbers into readable labels.
 */
package com.garvobex.onesdk.yd.account.eneity;

import java.io.Serializable;

/**
 * Holder with public mutable fields. toString prints every field but the token and the identity
 * number, which show only as "***" when set, and null strings appear as "null".
 */
public class BtUserInfo implements Serializable {

    /**
     * The values 0 to 5 match the cases in outputUserType. A new type needs a case there too, or
     * it prints as "未知来源账号".
     */
    public static final int USER_TYPE_GUEST = 0;// 游客
    public static final int USER_TYPE_TIANTI = 1;// 天梯
    public static final int USER_TYPE_WECHAT = 2;
    public static final int USER_TYPE_QQ = 3;
    public static final int USER_TYPE_WEIBO = 4;
    public static final int USER_TYPE_TAPTAP = 5;

    /**
     * Equals the realNameResult value 1 ("认证中"). outputRealNameResult tests the literal 1 instead
     * of this constant.
     */
    public static final int GOV_AUTH_ING = 1;// 认证中返回1


    public int userType;//用户类型 0游客 1天梯 2微信 3QQ 4微博 5TapTap
    public String account;
    public String jalsaniaId;
    public String gameId;
    public String openId;//qq 微信等
    public String ext;//用于存储可能的扩展字段
    public String token;
    public String nickname;
    public boolean needRealName;// 需要身份验证
    /**
     * Nothing in this class derives realNameStatus from realNameResult, so each must be set on its
     * own.
     */
    public boolean realNameStatus;// 防沉迷通过,不通过,根据realNameResult转化:0=已认证 1=认证中，2=未认证
    public int realNameResult;// 身份证验证结果 0已认证 1认证中，2未认证
    public String identity;//身份证id
    public boolean bindMobileGuide;//账号绑定手机引导
    public long updatetime;
    public boolean isVistor;//是否是游客登录
    public String channelId;

    /**
     * Always starts with the raw number. For example, userType 3 gives "3-QQ账号" and 9 gives
     * "9-未知来源账号".
     */
    private String outputUserType() {
        String output = userType + "-";
        switch (userType) {
            case USER_TYPE_GUEST:
                output += "游客账号";
                break;
            case USER_TYPE_TIANTI:
                output += "天梯账号";
                break;
            case USER_TYPE_WECHAT:
                output += "微信账号";
                break;
            case USER_TYPE_QQ:
                output += "QQ账号";
                break;
            case USER_TYPE_WEIBO:
                output += "微博账号";
                break;
            case USER_TYPE_TAPTAP:
                output += "TapTap账号";
                break;
            default:
                output += "未知来源账号";
                break;
        }

        return output;
    }

    /**
     * Known values give a bare label with no number, so 2 gives "未认证". Any other value prints as
     * its number, so 7 gives "7".
     */
    private String outputRealNameResult() {
        String output;
        switch (realNameResult) {
            case 0:
                output = "已认证";
                break;
            case 1:
                output = "认证中";
                break;
            case 2:
                output = "未认证";
                break;

            default:
                output = realNameResult + "";
                break;
        }
        return output;
    }

    @Override
    public String toString() {
        // openId, ext and updatetime are not included. Null strings come out as "null" through
        // string concatenation.
        return "BtUserInfo: " +
                "userType=" + outputUserType() +
                ", account=" + account +
                ", jalsaniaId=" + jalsaniaId +
                ", gameId=" + gameId +
                ", channelId=" + channelId +
                ", needRealName=" + needRealName +
                ", realNameStatus=" + realNameStatus +
                ", realNameResult=" + outputRealNameResult() +
                ", token=" + (token == null ? null : "***") +
                ", identity=" + (identity == null ? null : "***") +
                ", bindMobileGuide=" + bindMobileGuide +
                ", isVistor=" + isVistor +
                ", nickname=" + nickname;
    }
}
