package com.garvobex.onesdk.yd.qrcode;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.garvobex.onesdk.yd.account.AccountTestBase;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.jalsania.android.qrcode.scanner.QRCodeScanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QRCodeLoginTest extends AccountTestBase {

    private void scan(String code) {
        QRCodeScanActivity.answerNext(code);
        game.GetSDKInstance().openQrcodeScan();
        answerStartedForResult(QRCodeScanActivity.class);
    }

    /** The "扫码成功" dialog the scan answer opens. */
    private Dialog awaitConfirmDialog() {
        // The title view is looked up before its text is read, so dialogs without it, such as the
        // permission hint, never match.
        waitFor(() -> {
            Dialog d = latestDialog();
            return d != null && d.isShowing() && d.findViewById(ResourceUtil.getId(game, "bt_alert_dialog_title")) != null
                    && "扫码成功".contentEquals(((TextView) view(d, "bt_alert_dialog_title")).getText());
        });
        return latestDialog();
    }

    /**
     * The text a login code carries is the backend page with the code id and type=login.
     */
    private static String code(String id) {
        return BackendServer.baseUrl() + "/web/qrcode?qrCodeId=" + id + "&type=login";
    }

    @Test
    public void scannedCodeIsConfirmedOrCancelled() {
        // Camera permission is granted up front so the scanner opens without the permission hint.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.Login();
        awaitLoginDialog();
        loginByPhone(PHONE);
        assertEquals(0, awaitLogin());

        scan(code("qrA"));
        click(awaitConfirmDialog(), "bt_alert_dialog_right_btn");
        waitFor(() -> BackendServer.requests("/login/qrcode/confirm").size() == 1);
        String body = BackendServer.requests("/login/qrcode/confirm").get(0).body;
        assertTrue(body, body.contains("\"qrCodeId\":\"qrA\"") && body.contains("\"account\":\"" + PHONE + "\""));
        // a confirmed code is used up
        scan(code("qrA"));
        awaitToast("二维码已失效");

        scan(code("qrB"));
        click(awaitConfirmDialog(), "bt_alert_dialog_left_btn");
        waitFor(() -> BackendServer.requests("/login/qrcode/cancel").size() == 1);
        scan(code("qrB"));
        awaitToast("二维码已失效");
        assertEquals(1, BackendServer.requests("/login/qrcode/confirm").size());
    }

    @Test
    public void badCodeOrNoCameraShowsAToast() {
        game.GetSDKInstance().openQrcodeScan();
        assertTrue(((TextView) view(latestDialog(), "bt_permission_hint_tv")).getText().toString().contains("相机权限"));
        // Denying the permission (-1 is PERMISSION_DENIED) ends in a toast pointing to the
        // settings.
        game.onRequestPermissionsResult(980, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        awaitToast("请到设置中开启权限");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Without type=login the code is rejected locally, with a toast and no scan request.
        scan(BackendServer.baseUrl() + "/web/qrcode?qrCodeId=qrC");
        awaitToast("二维码参数有误");
        assertEquals(0, BackendServer.requests("/login/qrcode/scan").size());
    }
}
