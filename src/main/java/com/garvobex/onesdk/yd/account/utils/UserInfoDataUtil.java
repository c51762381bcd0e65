package com.garvobex.onesdk.yd.account.utils;

import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.RecentUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.ThirdPartLoginRespData;
import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * Builds the session user from a login reply, and the recent-account entry from the user.
 * identity is the credential auto-login sends back (the token when the reply has none).
 */
public class UserInfoDataUtil {

    public static BtUserInfo buildUserInfoFromTianti(LoginRespData data) {
        BtUserInfo userInfo = new BtUserInfo();
        userInfo.userType = data.getUserType();
        userInfo.account = data.getAccount();
        userInfo.jalsaniaId = String.valueOf(data.getJalsaniaId());
        userInfo.gameId = String.valueOf(BtUtil.getInstance().getGameId());
        userInfo.channelId = String.valueOf(BtParamUtil.getBtChannelId(ContextBaseUtil.getInstance().getContext()));
        userInfo.token = data.getToken();
        userInfo.nickname = data.getNickname();
        userInfo.needRealName = data.isNeedRealName();
        userInfo.realNameStatus = data.isRealNameStatus();
        userInfo.realNameResult = data.getRealNameResult();
        userInfo.identity = TextUtils.isEmpty(data.getIdentity()) ? data.getToken() : data.getIdentity();
        userInfo.bindMobileGuide = data.isBindMobileGuide();
        userInfo.isVistor = data.isVistor();
        userInfo.updatetime = System.currentTimeMillis();
        return userInfo;
    }

    public static BtUserInfo buildUserInfoFromThird(ThirdPartLoginRespData data) {
        BtUserInfo userInfo = buildUserInfoFromTianti(data);
        userInfo.openId = data.getOpenId();
        return userInfo;
    }

    public static RecentUserInfo getRecentUserFromBtUser(BtUserInfo userInfo) {
        RecentUserInfo recentUserInfo = new RecentUserInfo();
        recentUserInfo.setJalsaniaId(Long.parseLong(userInfo.jalsaniaId));
        recentUserInfo.setAccount(userInfo.account);
        recentUserInfo.setIdentity(userInfo.identity);
        recentUserInfo.setNickname(userInfo.nickname);
        recentUserInfo.setType(userInfo.userType);
        recentUserInfo.setVistor(userInfo.isVistor);
        recentUserInfo.setLoginTime(System.currentTimeMillis());
        return recentUserInfo;
    }
}
