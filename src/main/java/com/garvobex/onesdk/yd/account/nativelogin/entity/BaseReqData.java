/*
 * Base bean for request bodies such as BindPhoneReqData, which add their own fields to these two.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * Body shared by the account requests: the game id and the common operate params.
 */
public class BaseReqData {
    private int gameId;
    /**
     * Stays null unless set before the request is built.
     */
    private BaseOperateParam operateParams;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public BaseOperateParam getOperateParams() {
        return operateParams;
    }

    public void setOperateParams(BaseOperateParam operateParams) {
        this.operateParams = operateParams;
    }
}
