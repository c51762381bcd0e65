package com.garvobex.onesdk.yd.account.webview.js;

/**
 * Methods the account web pages call on the "jsbtobject" bridge.
 */
public interface JsObjectInterface {
    String getDevJson();

    String getUserInfo();

    boolean setUserInfo(String userInfoJson);

    void logout();

    void login(String json);

    void closeWeb();

    String getSecurityCode(String userId);

    void log(String msg);

    void loadFinish();

    void setWebState(String state);

    String getWebState();

    boolean onFirstLoginListener(int loginType);

    void doThirdPartLogin(int channel);

    String getUserInfoList();

    String getSetting(String jsondata);

    String getSingerSetting(String jsondata);

    String getCacheData(String jsondata);

    boolean setCacheData(String jsondata, String value);

    boolean removeCacheData(String jsondata);

    int getDeviceScreenWidth();

    int getDeviceScreenHeight();

    void onGuestUpgradeAccount(String jsondata);

    void onRealNameAuthentication(String jsondata);

    void hostChange();

    void reopen();

    void initOneKeyLoginSdk(String jsondata);

    void checkOneKeyLoginEnv(int onkeytype);

    void startOneKeyLogin(int delay);

    boolean isOpenTaptap();

    boolean isTaptapTest();
}
