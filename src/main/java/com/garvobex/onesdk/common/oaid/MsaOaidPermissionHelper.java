/*
 * Asks the MSA SDK for the OAID permission unless a stored preference shows an earlier refusal. A
 * grant reinitialises DeviceCodeUtil; a denial or an ask-again answer writes the flag, so later
 * calls return without asking. request wraps the whole flow and logs any Throwable instead of
 * throwing.
 */
package com.garvobex.onesdk.common.oaid;

import android.content.Context;

import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.List;

@Deprecated
public class MsaOaidPermissionHelper {

    /**
     * The flag under these names is read before asking and written on refusal; nothing in this
     * class ever resets it to false.
     */
    public static final String SP_FILE_NAME = "btMsaOaid";
    public static final String SP_KEY_NAME = "permissionDenied";

    public static void request(Context ctx) {
        try {
            doRequest(ctx);
        } catch (Throwable t) {
            LogUtil.e("MsaOaidPermissionHelper catch = " + t.getMessage());
        }
    }

    /****
     * 申请OAID权限
     */
    private static void doRequest(final Context context) {

        if (SharedPreferencesUtil.getBoolean(context, SP_FILE_NAME, SP_KEY_NAME)) {
            LogUtil.p("MsaOaidPermissionHelper OAID权限已被拒绝");
            return;
        }

        MdidSdkHelper.requestOAIDPermission(context, new IPermissionCallbackListener() {
            @Override
            public void onGranted(String[] permissions) {
                LogUtil.p("requestOAIDPermission onGranted");
                // Uses the same context captured from the request, so device codes are rebuilt
                // once permission is granted.
                DeviceCodeUtil.init(context);
            }

            @Override
            public void onDenied(List<String> permissions) {
                LogUtil.p("requestOAIDPermission onDenied");
                SharedPreferencesUtil.setBoolean(context, SP_FILE_NAME, SP_KEY_NAME, true);
            }

            @Override
            public void onAskAgain(List<String> permissions) {
                LogUtil.p("requestOAIDPermission onAskAgain");
                // Ask-again is stored exactly like a denial, so the prompt is not shown again.
                SharedPreferencesUtil.setBoolean(context, SP_FILE_NAME, SP_KEY_NAME, true);
            }
        });
    }
}
