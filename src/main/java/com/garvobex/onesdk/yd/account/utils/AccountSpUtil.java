/*
 * Persists a single boolean logout flag in the sp_file_account preferences file, reading and
 * writing it through the context from ContextUtil. Both methods are static and the class holds no
 * state of its own.
 */
package com.garvobex.onesdk.yd.account.utils;

import com.garvobex.onesdk.common.utils.ContextUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;

public class AccountSpUtil {
    public static final String SP_FILE_ACCOUNT = "sp_file_account";

    private static final String SP_KEY_ACCOUNT_LOGOUT = "sp_key_account_logout";


    public static void setLogoutFlag(boolean isLogout){
        SharedPreferencesUtil.setBoolean(ContextUtil.getInstance().getContext(), SP_FILE_ACCOUNT,
                SP_KEY_ACCOUNT_LOGOUT, isLogout);
    }

    public static boolean getLogoutFlag(){
        return SharedPreferencesUtil.getBoolean(ContextUtil.getInstance().getContext(), SP_FILE_ACCOUNT,
                SP_KEY_ACCOUNT_LOGOUT);
    }

}
