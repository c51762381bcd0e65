// Stand-in for the one-key (carrier gateway) login SDK: taps on the login page. Not the real SDK.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
