/*
 * Code reads an event's id field for its string form. Constant names and ids differ in case, for
 * example START_GAME_BEFORE and startGameBefore, so name() cannot stand in for id.
 */
package com.garvobex.onesdk.common.lebian;

/**
 * Event ids of the messages and requests sent to the cloud client.
 */
public enum Event {
    START_GAME_BEFORE("startGameBefore"),
    PERMISSION_REQUIRED("permissionRequired"),
    QQ_LOGIN("qqLogin"),
    QQ_LOGOUT("qqLogout"),
    WX_LOGIN("wxLogin"),
    WB_LOGIN("wbLogin"),
    ALI_PAY("aliPay"),
    WX_PAY("wxPay"),
    LEBIAN_PAY_SUCCESS("lebianPaySuccess"),
    LEBIAN_PAY_FAIL("lebianPayFail"),
    JALSANIA_YD_PAY_RESULT("jalsaniaYdPayResult"),
    SET_BT_USER_INFO("setBtUserInfo"),
    SET_RECENT_USER_INFO("setRecentUserInfo");

    public final String id;

    Event(String id) {
        this.id = id;
    }
}
