/*
 * Immutable bus event holding three flags as strings rather than booleans, so subscribers must
 * parse them. Each getter returns its field exactly as the constructor received it.
 */
package com.garvobex.onesdk.event.oaid;

public class MsaGetInfoResultEvent {
    private final String isSupport;
    private final String isLimited;
    private final String isSupportReqPerm;

    public MsaGetInfoResultEvent(String isSupport, String isLimited, String isSupportReqPerm) {
        this.isSupport = isSupport;
        this.isLimited = isLimited;
        this.isSupportReqPerm = isSupportReqPerm;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public String getIsLimited() {
        return isLimited;
    }

    public String getIsSupportReqPerm() {
        return isSupportReqPerm;
    }
}
