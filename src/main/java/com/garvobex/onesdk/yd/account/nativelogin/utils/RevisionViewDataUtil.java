/*
 * Builds display data for the login screens. It finds the drawable id for an account's login type,
 * the name to show for an account, and a relative "last login" label. Icon lookup maps the
 * third-party types to their icons. Otherwise it uses the phone icon when the account matches a
 * mobile number, and the account-password icon for anything else. A name prefers a shortened
 * nickname and falls back to a masked account.
 */
package com.garvobex.onesdk.yd.account.nativelogin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.ContextUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.entity.RecentUserInfo;
import com.garvobex.sdk.base.util.PatternUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.StringUtils;

public class RevisionViewDataUtil {
    private static final String ICON_TAPTAP = "bt_revision_welcome_taptap";
    private static final String ICON_WECHAT = "bt_revision_welcome_weixin";
    private static final String ICON_QQ = "bt_revision_welcome_qq";
    private static final String ICON_WEIBO = "bt_revision_welcome_weibo";
    private static final String ICON_TIANTI_ACCOUNT = "bt_revision_welcome_account_pwd";
    private static final String ICON_TIANTI_PHONE = "bt_revision_welcome_phone";
    /**
     * Character limit passed to getTextWithEllipsizeEnd when shortening a nickname.
     */
    private static final int STRING_MAX_SIZE = 11;

    public static int getAccountTypeResId(final BtUserInfo userInfo) {
        String accountIconKey = ICON_TIANTI_ACCOUNT;
        final int accountType = userInfo.userType;
        // 2:微信 3:QQ 4:微博 5:TapTap
        switch (accountType) {
            case BtUserInfo.USER_TYPE_WECHAT:
                accountIconKey = ICON_WECHAT;
                break;
            case BtUserInfo.USER_TYPE_QQ:
                accountIconKey = ICON_QQ;
                break;
            case BtUserInfo.USER_TYPE_WEIBO:
                accountIconKey = ICON_WEIBO;
                break;
            case BtUserInfo.USER_TYPE_TAPTAP:
                accountIconKey = ICON_TAPTAP;
                break;
            default:
                // Any type that is not one of the four third-party types is checked here, and a
                // phone-number account switches to the phone icon.
                if (PatternUtil.isMobilePhone(userInfo.account)) {
                    accountIconKey = ICON_TIANTI_PHONE;
                }
                break;
        }
        final Context context = ContextUtil.getInstance().getContext();
        // Icons are resolved by resource name through the application context from ContextUtil.
        return ResourceUtil.getDrawableId(context, accountIconKey);
    }

    public static int getAccountTypeResId(final RecentUserInfo recentUserInfo) {
        String accountIconKey = ICON_TIANTI_ACCOUNT;
        // Unlike the BtUserInfo overload, a third-party entry with an unknown type keeps the
        // account-password icon and skips the phone check.
        if (recentUserInfo.isThirdParty()) {
            final int accountType = recentUserInfo.getType();
            switch (accountType) {
                case BtUserInfo.USER_TYPE_WECHAT:
                    accountIconKey = ICON_WECHAT;
                    break;
                case BtUserInfo.USER_TYPE_QQ:
                    accountIconKey = ICON_QQ;
                    break;
                case BtUserInfo.USER_TYPE_WEIBO:
                    accountIconKey = ICON_WEIBO;
                    break;
                case BtUserInfo.USER_TYPE_TAPTAP:
                    accountIconKey = ICON_TAPTAP;
                    break;
                default:
                    break;
            }
        } else if (PatternUtil.isMobilePhone(recentUserInfo.getAccount())) {
            accountIconKey = ICON_TIANTI_PHONE;
        }
        final Context context = ContextUtil.getInstance().getContext();
        return ResourceUtil.getDrawableId(context, accountIconKey);
    }

    public static String getShowAccount(final String nickname, final String account) {
        if (TextUtils.isEmpty(nickname)) {
            LogUtil.e("nickname为空,使用account作为兜底显示策略");
            // The account must be non-null here, because genSensitiveAccount calls length on it.
            return genSensitiveAccount(account);
        }
        return StringUtils.getTextWithEllipsizeEnd(nickname, STRING_MAX_SIZE);
    }

    private static String genSensitiveAccount(final String account) {
        int length = account.length();
        final StringBuilder builder = new StringBuilder(account);
        // A phone number keeps its first 3 and last 4 characters. For example, "13812345678"
        // becomes replace(3, 7, "****"), giving "138****5678".
        if (PatternUtil.isMobilePhone(account)) {
            length = length - 4;
            builder.replace(3, length, "****");
        } else if (length > 6) {
            final String SENSITIVE_REPLACE_STR = "***";
            builder.replace(3, length - 3, SENSITIVE_REPLACE_STR);
        }
        return builder.toString();
    }

    public static String getLoginTimeStr(final RecentUserInfo recentUserInfo) {
        final StringBuilder builder = new StringBuilder("上次登录 ");
        // The absolute value keeps a login time in the future from producing a negative
        // difference.
        final long diffTime = Math.abs(System.currentTimeMillis() - recentUserInfo.getLoginTime());
        // Milliseconds are truncated to whole minutes. Anything under one minute yields 0, which
        // is shown as "上次登录 1分钟前".
        final int diffTimeMinutes = (int) ((diffTime / 1000) / 60);
        final int MINUTES_PER_HOUR = 60;
        final int HOURS_PER_DAY = 24;
        final String LAST_TIME_UNIT_MINUTE = "分钟";
        final String LAST_TIME_UNIT_HOUR = "小时";
        final String LAST_TIME_UNIT_DAY = "天";
        if (diffTimeMinutes <= 0) {
            return builder.append(1).append(LAST_TIME_UNIT_MINUTE).append("前").toString();
        } else if (diffTimeMinutes < MINUTES_PER_HOUR) {
            return builder.append(diffTimeMinutes).append(LAST_TIME_UNIT_MINUTE).append("前").toString();
        }
        // For example, 150 minutes gives 2 hours ("2小时前"), and 1500 minutes gives 25 hours, which
        // falls through to 1 day ("1天前").
        final int diffTimeHours = diffTimeMinutes / MINUTES_PER_HOUR;
        if (diffTimeHours < HOURS_PER_DAY) {
            return builder.append(diffTimeHours).append(LAST_TIME_UNIT_HOUR).append("前").toString();
        }
        final int diffTimeDay = diffTimeHours / HOURS_PER_DAY;
        return builder.append(diffTimeDay).append(LAST_TIME_UNIT_DAY).append("前").toString();
    }
}
