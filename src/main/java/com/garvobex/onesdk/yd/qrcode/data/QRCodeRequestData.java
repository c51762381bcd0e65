/*
 * Mutable holder that pairs a BaseOperateParam with the id string of a QR code. Values are read
 * and written only through plain accessors that neither check nor copy them, so either field stays
 * null until it is set.
 */
package com.garvobex.onesdk.yd.qrcode.data;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseOperateParam;

/**
 * Body of the QR code login requests (scan, confirm, cancel).
 */
public class QRCodeRequestData {
    private BaseOperateParam operateParams;
    private String qrCodeId;

    public BaseOperateParam getOperateParams() {
        return operateParams;
    }

    public void setOperateParams(BaseOperateParam operateParams) {
        this.operateParams = operateParams;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }
}
