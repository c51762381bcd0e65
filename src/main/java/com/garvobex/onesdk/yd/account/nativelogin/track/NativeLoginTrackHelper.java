/*
 * Reports login-flow, account-history and payment-choice events to the SaTrackManager singleton.
 * Each public method either sends a fixed event ID directly or first builds a string-to-string
 * property map, and every call passes true as the last argument. The class keeps no state of its
 * own: all methods are static, and only showRecord reads shared data, the recent-user list held in
 * LoginDataCache. The code imposes no call order, so each method reports one moment of the flow
 * whenever the UI calls it.
 */
package com.garvobex.onesdk.yd.account.nativelogin.track;

import android.text.TextUtils;

import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.entity.RecentUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.utils.LoginDataCache;
import com.garvobex.sdk.base.util.PatternUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NativeLoginTrackHelper {

    /**
     * These labels are the values sent as LoginType by selectLoginType and both submitLoginType
     * overloads; the history overload picks one of them from the record's user type.
     */
    public static final String LOGIN_TYPE_ACCOUNT = "天梯账号登录";
    public static final String LOGIN_TYPE_MOBILE = "手机号登录";
    public static final String LOGIN_TYPE_ONE_KEY = "一键登录";
    public static final String LOGIN_TYPE_WEIXIN = "微信登录";
    public static final String LOGIN_TYPE_QQ = "QQ登录";
    public static final String LOGIN_TYPE_WEIBO = "微博登录";
    public static final String LOGIN_TYPE_TAPTAP = "Taptap登录";

    //一键登录选择登录方式时使用
    public static final String SWITCH_ACCOUNT_ONE_KEY_PAGE = "一键登录页面";
    //历史账号登录选择登录方式时使用
    public static final String SWITCH_ACCOUNT_RECORD_PAGE = "历史账号登录页面";
    //手机号登录选择登录方式时使用
    public static final String SWITCH_ACCOUNT_PHONE_PAGE = "手机号登录页面";

    /**
     * 开启改版登录，触发原因：正常开启改版登录
     */
    public static void startRevisionLogin() {
        startNativeLogin("正常开启改版登录");
    }

    /**
     * Used by startRevisionLogin; the caller's reason string is sent unchanged as the TrigReason
     * property.
     */
    private static void startNativeLogin(String trigReason) {
        Map<String, String> map = new HashMap<>();
        map.put("TrigReason", trigReason);
        SaTrackManager.getInstance().saTrackEvent("500987", map, true);
    }

    /**
     * 登录首页面
     * 值：是否存在登录历史
     * 1 存在历史记录
     * 0 没有登录历史记录
     */
    public static void showLoginView(boolean hasloginHistory) {
        Map<String, String> map = new HashMap<>();
        // Map values are strings, so the flag is encoded as "1" when history exists and "0" when
        // it does not.
        map.put("LoginHistory", hasloginHistory ? "1" : "0");
        SaTrackManager.getInstance().saTrackEvent("500988", map, true);
    }

    /**
     * 选择登录类型
     *
     * @param loginType 天梯账号登录、手机号登录、一键登录、微信登录、QQ登录、微博登录、Taptap登录
     */
    public static void selectLoginType(String loginType) {
        Map<String, String> map = new HashMap<>();
        map.put("LoginType", loginType);
        SaTrackManager.getInstance().saTrackEvent("500989", map, true);
    }

    /**
     * 进入短信验证码界面
     */
    public static void showSmsCodeView() {
        SaTrackManager.getInstance().saTrackEvent("500991", true);
    }

    /**
     * 点击短信验证码按钮
     */
    public static void clickSmsCode() {
        SaTrackManager.getInstance().saTrackEvent("101053", true);
    }

    /**
     * 提交登录时触发
     * 从登录首页提交登录
     *
     * @param loginType 天梯账号登录、手机号登录、一键登录、微信登录、QQ登录、微博登录、Taptap登录
     */
    public static void submitLoginType(String loginType) {
        Map<String, String> map = new HashMap<>();
        map.put("LoginType", loginType);
        // "-1" marks a submission from the login home page. The history overload sends "1" under
        // the same event ID, so this property is what tells the two sources apart.
        map.put("submit_history_account", "-1");
        SaTrackManager.getInstance().saTrackEvent("500992", map, true);
    }

    /**
     * 从历史记录中提交登录
     * 类型：1 天梯账号/手机号登录；2 微信登录；3 QQ登录；4 微博登录；5 Taptap登录
     * @param info 历史记录数据
     */
    public static void submitLoginType(RecentUserInfo info) {
        Map<String, String> map = new HashMap<>();
        // Stays empty when the record's type matches none of the cases below, for example a guest
        // record, and is then sent as an empty LoginType.
        String loginType = "";
        switch (info.getType()) {
            case BtUserInfo.USER_TYPE_TIANTI:
                // A Tianti record is reported as a mobile login when its account passes
                // PatternUtil.isMobilePhone, and as an account login otherwise; showRecord splits
                // records the same way.
                if (PatternUtil.isMobilePhone(info.getAccount())) {
                    loginType = LOGIN_TYPE_MOBILE;
                } else {
                    loginType = LOGIN_TYPE_ACCOUNT;
                }
                break;
            case BtUserInfo.USER_TYPE_WECHAT:
                loginType = LOGIN_TYPE_WEIXIN;
                break;
            case BtUserInfo.USER_TYPE_QQ:
                loginType = LOGIN_TYPE_QQ;
                break;
            case BtUserInfo.USER_TYPE_WEIBO:
                loginType = LOGIN_TYPE_WEIBO;
                break;
            case BtUserInfo.USER_TYPE_TAPTAP:
                loginType = LOGIN_TYPE_TAPTAP;
                break;
        }
        map.put("LoginType", loginType);
        map.put("submit_history_account", "1");
        SaTrackManager.getInstance().saTrackEvent("500992", map, true);
    }

    /**
     * 实名认证
     */
    public static void showRealNameView() {
        SaTrackManager.getInstance().saTrackEvent("500993", true);
    }

    /**
     * 提交实名认证
     */
    public static void submitRealName() {
        SaTrackManager.getInstance().saTrackEvent("500994", true);
    }

    /**
     * 显示激活码界面
     */
    public static void showActivateCodeView() {
        SaTrackManager.getInstance().saTrackEvent("500995", true);
    }

    /**
     * 提交激活码
     */
    public static void submitActivateCode() {
        SaTrackManager.getInstance().saTrackEvent("500996", true);
    }

    /**
     * 自动登录
     */
    public static void autoLogin() {
        SaTrackManager.getInstance().saTrackEvent("500997", true);
    }

    /**
     * Builds a new map on every call, so the success and failure events never share a map
     * instance.
     */
    private static Map<String, String> getLoginOptionsMap() {
        Map<String, String> map = new HashMap<>();
        map.put("LoginOptions", "本地登录");
        return map;
    }

    /**
     * 本地登录 实名认证成功
     */
    public static void submitRealNameSuccess() {
        SaTrackManager.getInstance().saTrackEvent("500185", getLoginOptionsMap(), true);
    }

    /**
     * 本地登录 实名认证失败
     */
    public static void submitRealNameFailed() {
        SaTrackManager.getInstance().saTrackEvent("500184", getLoginOptionsMap(), true);
    }

    /**
     * 展示历史用户数据
     */
    public static void showRecord() {
        // Nothing is sent when the cache has no entry under this key or when the list is empty.
        Object object = LoginDataCache.get("revision_cache_recent_user_info");
        if (null == object) {
            return;
        }

        // The cast assumes the cache stores an ArrayList of RecentUserInfo under this key.
        ArrayList<RecentUserInfo> userInfoList  = (ArrayList<RecentUserInfo>)object;
        if (userInfoList.size() == 0) {
            return;
        }
        // Counts every record, including any whose type matches no case in the switch below.
        int historyAccountCount = userInfoList.size();
        int thirdAccountCount = 0;
        StringBuilder phoneId = new StringBuilder();
        StringBuilder tiantiId = new StringBuilder();
        StringBuilder wxId = new StringBuilder();
        StringBuilder qqId = new StringBuilder();
        StringBuilder wbId = new StringBuilder();
        StringBuilder taptapId = new StringBuilder();

        // Each record's id goes, followed by a comma, into one builder chosen by its type. Guest
        // records and non-mobile Tianti accounts share tiantiId. For example, two WeChat records
        // with ids 11 and 12 build "11,12,", which getStrWithoutEnd later trims to "11,12".
        for (RecentUserInfo recentUserInfo : userInfoList) {
            long jalsaniaId = recentUserInfo.getJalsaniaId();
            switch (recentUserInfo.getType()) {
                case BtUserInfo.USER_TYPE_GUEST:
                    tiantiId.append(jalsaniaId).append(",");
                    break;
                case BtUserInfo.USER_TYPE_TIANTI:
                    if (PatternUtil.isMobilePhone(recentUserInfo.getAccount())) {
                        phoneId.append(jalsaniaId).append(",");
                    } else {
                        tiantiId.append(jalsaniaId).append(",");
                    }
                    break;
                case BtUserInfo.USER_TYPE_WECHAT:
                    wxId.append(jalsaniaId).append(",");
                    break;
                case BtUserInfo.USER_TYPE_QQ:
                    qqId.append(jalsaniaId).append(",");
                    break;
                case BtUserInfo.USER_TYPE_WEIBO:
                    wbId.append(jalsaniaId).append(",");
                    break;
                case BtUserInfo.USER_TYPE_TAPTAP:
                    taptapId.append(jalsaniaId).append(",");
                    break;
            }
            // Third-party status is read from the record itself and does not depend on which
            // switch case matched.
            if (recentUserInfo.isThirdParty()) {
                thirdAccountCount++;
            }
        }
        Map<String, String> map = new HashMap<>();

        // Numbers are turned into strings by concatenation because the map holds only strings.
        map.put("history_account_count", historyAccountCount + "");
        map.put("history_third_account_count", thirdAccountCount + "");
        // A type with no records gives an empty string, so all six id keys are present in every
        // event that is sent.
        map.put("phoneId", getStrWithoutEnd(phoneId));
        map.put("tiantiId", getStrWithoutEnd(tiantiId));
        map.put("wxId", getStrWithoutEnd(wxId));
        map.put("qqId", getStrWithoutEnd(qqId));
        map.put("wbId", getStrWithoutEnd(wbId));
        map.put("taptapId", getStrWithoutEnd(taptapId));
        SaTrackManager.getInstance().saTrackEvent("501415", map, true);
    }

    /**
     * Removes a single trailing comma and returns an empty builder's text unchanged. For example,
     * "5,9," becomes "5,9".
     */
    private static String getStrWithoutEnd(StringBuilder builder) {
        String s = builder.toString();
        if (TextUtils.isEmpty(s)) return s;
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * 展示第三方登录入口
     */
    public static void showThirdEntry() {
        SaTrackManager.getInstance().saTrackEvent("501417", true);
    }

    /**
     * 第三方 协议弹窗（二次协议授权）
     */
    public static void agreePolicyInThirdEntry() {
        SaTrackManager.getInstance().saTrackEvent("501418", true);
    }

    /**
     * 第三方 引导绑定手机
     */
    public static void showGuideBindPhone() {
        SaTrackManager.getInstance().saTrackEvent("501419", true);
    }

    /**
     * 点击：去绑定手机/跳过
     *
     * @param bind true：绑定  false：跳过
     */
    public static void clickGuideBindPhone(boolean bind) {
        Map<String, String> map = new HashMap<>();
        // Binding is sent as "1" and skipping as "2", not "0".
        map.put("click", bind ? "1" : "2");
        SaTrackManager.getInstance().saTrackEvent("501420", map, true);
    }

    /**
     * 第三方 绑定手机弹窗
     */
    public static void showBindPhone() {
        SaTrackManager.getInstance().saTrackEvent("501421", true);
    }

    /**
     * Sends pay_way "1"; selectWXPay sends "2" through the same helper.
     */
    public static void selectAliPay() {
        selectPayChannel("1");
    }

    public static void selectWXPay() {
        selectPayChannel("2");
    }

    /**
     * 支付界面，切换支付渠道
     *
     * @param payChannel 1-支付宝，2-微信
     */
    private static void selectPayChannel(String payChannel) {
        Map<String, String> map = new HashMap<>();
        map.put("pay_way", payChannel);
        SaTrackManager.getInstance().saTrackEvent("501426", map, true);
    }

    /**
     * 切换账号
     *
     * @param switchAccountPage SWITCH_ACCOUNT_ONE_KEY_PAGE SWITCH_ACCOUNT_RECORD_PAGE SWITCH_ACCOUNT_PHONE_PAGE
     */
    public static void switchAccount(String switchAccountPage) {
        // Any string is passed through unchanged; callers are expected to pass one of the
        // SWITCH_ACCOUNT_* constants.
        Map<String, String> map = new HashMap<>();
        map.put("pageSource", switchAccountPage);
        SaTrackManager.getInstance().saTrackEvent("500927", map, true);
    }

}
