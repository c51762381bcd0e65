/*
 * Init parameters from the game: the Activity the SDK works with and whether restart is supported.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import android.app.Activity;

public class SDKInitInfo {
    /**
     * A reference to the Activity itself, so that Activity stays reachable as long as this object
     * does.
     */
    private Activity mCtx;
    private boolean supportReStart;

    public Activity getmCtx() {
        return mCtx;
    }

    public void setmCtx(Activity mCtx) {
        this.mCtx = mCtx;
    }

    public boolean isSupportReStart() {
        return supportReStart;
    }

    public void setSupportReStart(boolean supportReStart) {
        this.supportReStart = supportReStart;
    }
}
