package com.garvobex.onesdk.yd.qrcode.data;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseResultCode;

/**
 * Answer of the QR code login requests; resultCode.code 1 means success.
 */
public class QRCodeResponseData {
    private BaseResultCode resultCode;

    public BaseResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(BaseResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
