/*
 * Keeps the current BtUserInfo as a JSON string under one key in the FILE_WEB_CACHE preferences
 * file. Every write goes to local preferences. When runningOnYun is true, the same JSON is first
 * sent as an asynchronous customize message.
 */
package com.garvobex.onesdk.yd.account.utils;

import android.content.Context;

import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.lebian.event.CustomizeMsg;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.entity.YdConstants;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.google.gson.Gson;

public class BtUserInfoSpUtil {
    private static final String SP_KEY_BT_USER_INFO = "sp_bt_user_info";

    public static void setBtUserInfo(BtUserInfo btUserInfo){
        setBtUserInfo(new Gson().toJson(btUserInfo));
    }
    public static void setBtUserInfo(String btUserInfo){
        Context context = ContextBaseUtil.getInstance().getContext();

        if(LebianManager.runningOnYun(context)){
            CustomizeMsg customizeMsg = new CustomizeMsg(Event.SET_BT_USER_INFO.id, btUserInfo);
            LebianManager.sendAsyncCustomizeMessage(context, new Gson().toJson(customizeMsg));
        }

        SharedPreferencesUtil.setString(context, YdConstants.FILE_WEB_CACHE,
                SP_KEY_BT_USER_INFO, btUserInfo);
    }

    public static String getBtUserInfo(){
        return SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(),
                YdConstants.FILE_WEB_CACHE, SP_KEY_BT_USER_INFO);
    }

    /**
     * Gson returns null for a null or empty stored string, while malformed JSON makes fromJson
     * throw to the caller.
     */
    public static BtUserInfo getBtUserInfoData(){
        String jsonData = getBtUserInfo();
        return new Gson().fromJson(jsonData, BtUserInfo.class);
    }

}
