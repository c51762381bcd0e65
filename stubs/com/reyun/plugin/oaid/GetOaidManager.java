// Stand-in for the SolarEngine OAID plugin (com.reyun): keeps the OAID handed in.
package com.reyun.plugin.oaid;

public class GetOaidManager {
    private static final GetOaidManager INSTANCE = new GetOaidManager();
    private volatile String oaid = "";

    public static GetOaidManager getInstance() {
        return INSTANCE;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
