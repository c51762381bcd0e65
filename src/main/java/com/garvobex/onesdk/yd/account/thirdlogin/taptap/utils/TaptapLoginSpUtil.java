/*
 * Stores one Args object as JSON in the shared-preferences file "taptap" under the key
 * "taptap_account", reads it back, and deletes it. getData returns null in three cases: the stored
 * string is empty or absent, or Gson parsing throws. Callers must therefore handle null.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.taptap.utils;

import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.google.gson.Gson;

public class TaptapLoginSpUtil {
    public static final String SP_FILE = "taptap";
    public static final String SP_KEY_TAPTAP_ACCOUNT = "taptap_account";

    public static void setData(Args args) {
        String serialize;
        // A null Args is written as a null string, not serialized; getData then sees it as empty
        // and returns null.
        if (args != null) {
            serialize = new Gson().toJson(args);
        } else {
            serialize = null;
        }
        SharedPreferencesUtil.setString(ContextBaseUtil.getInstance().getContext(), SP_FILE, SP_KEY_TAPTAP_ACCOUNT, serialize);
    }

    public static Args getData() {
        Args args;
        String serialize = SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(), SP_FILE, SP_KEY_TAPTAP_ACCOUNT);
        if (TextUtils.isEmpty(serialize)) {
            return null;
        }
        try {
            args = new Gson().fromJson(serialize, Args.class);
        } catch (Exception e) {
            args = null;
        }
        return args;
    }

    public static void removeData() {
        SharedPreferencesUtil.remove(ContextBaseUtil.getInstance().getContext(), SP_FILE, SP_KEY_TAPTAP_ACCOUNT);
    }
}
