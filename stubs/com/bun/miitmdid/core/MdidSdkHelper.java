// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid). There is no device identifier
// service here, so the OAID permission can't be granted: the request is answered with onDenied.
// Only the permission request is given; the SDK's init entries are left out, so the code that
// looks them up by reflection takes its "no SDK" branch.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.Collections;

public class MdidSdkHelper {
    public static final String OAID_PERMISSION = "com.asus.msa.SupplementaryDID.ACCESS";

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onDenied(Collections.singletonList(OAID_PERMISSION)));
    }
}
