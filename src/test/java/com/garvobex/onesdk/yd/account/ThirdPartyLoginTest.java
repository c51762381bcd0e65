package com.garvobex.onesdk.yd.account;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.garvobex.onesdk.yd.BtSdkManager;
import com.jalsania.happysugar.m.bt.wxapi.WXEntryActivity;
import com.mobile.auth.gatewayauth.LoginAuthStandInActivity;
import com.sina.weibo.sdk.openapi.WbAuthStandInActivity;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.tauth.QQAuthStandInActivity;

import org.junit.Test;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyLoginTest extends AccountTestBase {

    @Test
    public void oneKeyLoginWithTheSimNumberAndBackToTheDialog() {
        // The one-key flow needs the backend switch plus a SIM operator and line number on the
        // shadow TelephonyManager. Login then opens the auth page instead of the dialog.
        BackendServer.oneKeyLogin = true;
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number("+8613700137000");
        try {
            game.Login();
            LoginAuthStandInActivity page = runStarted(LoginAuthStandInActivity.class);
            // Backing out of the auth page returns to the dialog without any login callback.
            page.onBackPressed();
            awaitLoginDialog();
            assertNull(loginCode);

            click(loginDialog(), "revision_login_one_key_login_tv");
            page = runStarted(LoginAuthStandInActivity.class);
            click(page, "standin_onekey_login_btn");
            assertEquals(0, awaitLogin());
            // The account is the backend user for the SIM number without its +86 prefix.
            assertEquals(String.valueOf(BackendServer.user("13700137000").jalsaniaId), loginResult.jalsaniaId);
        } finally {
            // Reset so that later tests in the same JVM get the usual dialog flow.
            BackendServer.oneKeyLogin = false;
        }
    }

    @Test
    public void wechatLoginThroughTheWechatApp() {
        // Registering the WeChat package makes the SDK hand off to WXEntryActivity; without it,
        // the QR code path of the next test is taken.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        tapThirdEntry(string("bt_revision_login_third_entry_wx"));
        runStarted(WXEntryActivity.class);
        assertEquals(0, awaitLogin());
        assertEquals(2, loginResult.userType);
    }

    @Test
    public void wechatLoginByQrCodeWithoutTheApp() {
        // The clock is advanced before and after the QR dialog appears. The login completes only
        // after the second wait, through one signature request.
        idleFor(6000);
        tapThirdEntry(string("bt_revision_login_third_entry_wx"));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().getClass().getSimpleName().equals("QRCodeDialog"));
        idleFor(3500);
        assertEquals(0, awaitLogin());
        assertEquals(1, BackendServer.requests("/thirdPartLogin/wechat/signature").size());
    }

    @Test
    public void qqLoginAndCancel() {
        // The first QQ answer is a cancel, which shows as a toast carrying -99 and leaves the
        // dialog open. The retry from the same row gets the default answer and logs in.
        QQAuthStandInActivity.answerNext(QQAuthStandInActivity.ANSWER_CANCEL);
        tapThirdEntry(string("bt_revision_login_third_entry_qq"));
        answerStartedForResult(QQAuthStandInActivity.class);
        awaitToast("(-99)");
        assertTrue(lastToast().contains("登录取消"));

        clickRow(loginDialog(), "revision_login_third_rv", string("bt_revision_login_third_entry_qq"));
        answerStartedForResult(QQAuthStandInActivity.class);
        assertEquals(0, awaitLogin());
        // Each channel gives a different userType; these tests expect 2 for WeChat, 3 for QQ and 4
        // for Weibo.
        assertEquals(3, loginResult.userType);
    }

    @Test
    public void weiboLogin() {
        tapThirdEntry(string("bt_revision_login_third_entry_wb"));
        answerStartedForResult(WbAuthStandInActivity.class);
        assertEquals(0, awaitLogin());
        assertEquals(4, loginResult.userType);
    }

    @Test
    public void taptapLoginBindsAPhoneAccountFirst() {
        tapThirdEntry(string("bt_revision_login_third_entry_tap"));
        Dialog d = loginDialog();
        waitFor(() -> view(d, "layout_revision_bind_phone").isShown());
        type(d, "revision_login_bind_phone_number_et", PHONE);
        click(d, "revision_login_bind_get_sms_code_tv");
        waitFor(() -> BackendServer.smsCode(PHONE) != null);
        type(d, "revision_login_bind_sms_code_et", BackendServer.smsCode(PHONE));
        click(d, "revision_login_bind_sms_btn");

        assertEquals(0, awaitLogin());
        assertEquals(String.valueOf(BackendServer.user(PHONE).jalsaniaId), loginResult.jalsaniaId);
        assertEquals(1, BackendServer.requests("/thirdPartLogin/taptap/bind/bind").size());
    }

    @Test
    public void taptapTestModeChecksTheQualification() {
        // Test mode with binding turned off shows a dedicated entry, and its login passes through
        // one qualification check.
        setMetaData("isTaptapTest", true);
        setMetaData("tapBindAccount", false);
        game.Login();
        awaitLoginDialog();
        click(loginDialog(), "revision_taptap_test_ll");
        agreeProtocolIfAsked();
        assertEquals(0, awaitLogin());
        assertEquals(1, BackendServer.requests("/thirdPartLogin/taptap/checkTest").size());

        game.Logout();
        TapTapLogin.logout();
        // The value sent as ext.arg1 in the first third-party login is added to tapDenied so that
        // the second check refuses it. The user then sees an alert with a middle button, the login
        // code is non-zero and no current user is kept.
        BackendServer.tapDenied.add(BackendServer.requests("/thirdPartLogin/login").get(0).json()
                .getAsJsonObject("ext").get("arg1").getAsString());
        loginCode = null;
        game.Login();
        awaitLoginDialog();
        click(loginDialog(), "revision_taptap_test_ll");
        waitFor(() -> latestDialog().findViewById(com.garvobex.sdk.base.util.ResourceUtil.getId(game, "bt_alert_dialog_mid_btn")) != null);
        click(latestDialog(), "bt_alert_dialog_mid_btn");
        assertNotEquals(0, awaitLogin());
        assertNull(BtSdkManager.getInstance().getCurrentUser());
    }
}
