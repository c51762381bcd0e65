/*
 * Answer of OneSdkServerTask.getAppChannelDefine. Gson fills the private fields directly, and a
 * getter returns null when the JSON lacked that object.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class AppChannelDefineRespData {
    private AppChannelDefine appChannelDefine;
    private BizSwitch bizSwitch;
    private AppProperties appProperties;

    public AppChannelDefine getAppChannelDefine() {
        return appChannelDefine;
    }

    public BizSwitch getBizSwitch() {
        return bizSwitch;
    }

    public AppProperties getAppProperties() {
        return appProperties;
    }
}
