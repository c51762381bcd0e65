// Stand-in for the Weibo SDK's factory of its handle. Not the real SDK.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

public class WBAPIFactory {
    /**
     * This stub ignores the context, unlike the Weibo SDK, which builds its handle with it.
     */
    public static IWBAPI createWBAPI(Context context) {
        return new WbApiStandIn();
    }
}
