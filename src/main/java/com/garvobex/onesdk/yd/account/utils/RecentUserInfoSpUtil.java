/*
 * Keeps the recently used accounts as a JSON list of RecentUserInfo, newest first, in the
 * FILE_WEB_CACHE preferences file. Reads parse the stored string and give null when it is empty or
 * cannot be parsed. Writes serialise the whole list, mirror it to yun as an asynchronous customize
 * message when runningOnYun is true, and then store it locally. A login moves its account to the
 * head of the list, and a later proof updates that head entry in place.
 */
package com.garvobex.onesdk.yd.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.lebian.event.CustomizeMsg;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.eneity.btlogin.BtUserProof;
import com.garvobex.onesdk.yd.account.nativelogin.entity.RecentUserInfo;
import com.garvobex.onesdk.yd.entity.YdConstants;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RecentUserInfoSpUtil {
    public static final String SP_KEY_RECENT_USERS = "sp_recent_users";

    private static String getRecentUserInfos(){
        return SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(),
                YdConstants.FILE_WEB_CACHE, SP_KEY_RECENT_USERS);
    }

    public static ArrayList<RecentUserInfo> getRecentUserInfoList(){
        String recentUsersJson = getRecentUserInfos();
        if(!TextUtils.isEmpty(recentUsersJson)){
            try {
                // Gson builds an ArrayList for a List type, which lets the result be returned as
                // an ArrayList.
                return new Gson().fromJson(recentUsersJson,
                        new TypeToken<List<RecentUserInfo>>(){}.getType());
            }catch (Exception e){
                LogUtil.d("exception:" + e.getMessage() + ", json=" + recentUsersJson);
                return null;
            }
        }

        return null;
    }

    public static void clear(){
        // Removes the key locally only; unlike setRecentUserInfos, no yun message is sent.
        SharedPreferencesUtil.remove(ContextBaseUtil.getInstance().getContext(),
                YdConstants.FILE_WEB_CACHE, SP_KEY_RECENT_USERS);
    }

    public static void setRecentUserInfos(ArrayList<RecentUserInfo> recentUserInfos){
        String recentUsersJson = new Gson().toJson(recentUserInfos);
        Context context = ContextBaseUtil.getInstance().getContext();

        if(LebianManager.runningOnYun(context)){
            CustomizeMsg customizeMsg = new CustomizeMsg(Event.SET_RECENT_USER_INFO.id, recentUsersJson);
            LebianManager.sendAsyncCustomizeMessage(context, new Gson().toJson(customizeMsg));
        }

        SharedPreferencesUtil.setString(ContextBaseUtil.getInstance().getContext(),
                YdConstants.FILE_WEB_CACHE, SP_KEY_RECENT_USERS, recentUsersJson);
    }

    public static ArrayList<RecentUserInfo> updateListFromLoginSuccess(BtUserInfo btUserInfo){
        LogUtil.d("updateListFromLoginSuccess");
        ArrayList<RecentUserInfo> resultRecentUsers = new ArrayList<>();

        ArrayList<RecentUserInfo> recentUserInfos = getRecentUserInfoList();
        // Example: with stored ids [5, 9, 12] and a login with jalsaniaId "9", id 9 is removed
        // here, and the method saves and returns [new 9, 5, 12].
        if(recentUserInfos != null && recentUserInfos.size() > 0){
            int index = -1;
            for(RecentUserInfo userInfo: recentUserInfos){
                // The stored id is stringified to compare with the String jalsaniaId; only the
                // first match is removed.
                if(String.valueOf(userInfo.getJalsaniaId()).equals(btUserInfo.jalsaniaId)){
                    index = recentUserInfos.indexOf(userInfo);
                    break;
                }
            }
            if(index >= 0){
                recentUserInfos.remove(index);
            }
        }

        // The new head entry is built from btUserInfo, so a first login with no stored list yields
        // a one-item list.
        resultRecentUsers.add(0, UserInfoDataUtil.getRecentUserFromBtUser(btUserInfo));
        if(recentUserInfos != null && recentUserInfos.size() > 0){
            resultRecentUsers.addAll(recentUserInfos);
        }
        setRecentUserInfos(resultRecentUsers);
        return resultRecentUsers;
    }

    public static void updateListFromBtUserProof(BtUserProof btUserProof){
        ArrayList<RecentUserInfo> recentUserInfos = getRecentUserInfoList();
        // With an empty or unreadable list, nothing is written.
        if(recentUserInfos != null && recentUserInfos.size() > 0){
            // The head entry is treated as the account that just logged in, since
            // updateListFromLoginSuccess places it there; its fields are overwritten in place
            // without reordering.
            RecentUserInfo recentUserInfo = recentUserInfos.get(0);
            LogUtil.d("BtUserProof: " + btUserProof.toString());
            LogUtil.d("recentUserInfos[0]]: " + recentUserInfo.toString());
            recentUserInfo.setJalsaniaId(btUserProof.getJalsaniaId());
            recentUserInfo.setType(btUserProof.getUserType());
            recentUserInfo.setVistor(btUserProof.isVistor());
            // The login time becomes the moment of this update, not the time of the original
            // login.
            recentUserInfo.setLoginTime(System.currentTimeMillis());
            setRecentUserInfos(recentUserInfos);
        }
    }
}
