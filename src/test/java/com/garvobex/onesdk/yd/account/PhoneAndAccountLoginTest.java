/*
 * Drives the login dialog's SMS page and account-and-password page against the server. It checks
 * successful logins and the refusals made locally and by the server. A success must report code 0
 * with the jalsaniaId the server holds for that user. A refusal must leave loginCode null and show
 * a toast.
 */
package com.garvobex.onesdk.yd.account;

import android.app.Dialog;
import android.content.Intent;

import com.garvobex.onesdk.yd.account.webview.activity.RevisionBrowserActivity;

import com.garvobex.onesdk.yd.BtSdkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PhoneAndAccountLoginTest extends AccountTestBase {

    @Test
    public void phoneAndSmsCodeLoginAfterProtocolConsentReachesTheGame() {
        game.Login();
        awaitLoginDialog();
        Dialog d = loginDialog();
        type(d, "revision_login_phone_number_et", PHONE);
        click(d, "revision_get_sms_code_tv");
        // Unlike the helpers, which accept either outcome, this test requires the first tap to
        // raise the consent dialog.
        assertTrue("protocol consent asked", agreeProtocolIfAsked());
        waitFor(() -> BackendServer.smsCode(PHONE) != null);
        awaitToast(string("bt_native_get_sms_code_success"));
        type(d, "revision_login_sms_code_et", BackendServer.smsCode(PHONE));
        click(d, "revision_phone_sms_login_bt");

        assertEquals(0, awaitLogin());
        // The server's numeric id must arrive as its decimal string.
        assertEquals(String.valueOf(BackendServer.user(PHONE).jalsaniaId), loginResult.jalsaniaId);
        // The login dialog must be closed after success.
        assertNull(loginDialog());
        String token = BtSdkManager.getInstance().getCurrentUser().token;
        // No captured log line may contain the session token in the "token=" form.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("token=" + token)));
    }

    @Test
    public void malformedPhoneAndWrongSmsCodeAreRefused() {
        game.Login();
        awaitLoginDialog();
        Dialog d = loginDialog();
        // A seven-digit number is refused by a toast, and so is an empty number at login. No SMS
        // request reaches the server.
        type(d, "revision_login_phone_number_et", "1380013");
        click(d, "revision_get_sms_code_tv");
        assertEquals(string("bt_revision_warning_phone_error"), lastToast());
        type(d, "revision_login_phone_number_et", "");
        click(d, "revision_phone_sms_login_bt");
        assertEquals(string("bt_revision_warning_phone_error"), lastToast());
        assertTrue(BackendServer.requests("/login/mobileCaptcha").isEmpty());

        type(d, "revision_login_phone_number_et", PHONE);
        click(d, "revision_get_sms_code_tv");
        agreeProtocolIfAsked();
        waitFor(() -> BackendServer.smsCode(PHONE) != null);
        String code = BackendServer.smsCode(PHONE);
        // A wrong code is made by changing only the sixth character: "123450" becomes "123451" and
        // "123451" becomes "123450". The code must therefore have at least six characters.
        type(d, "revision_login_sms_code_et", code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        click(d, "revision_phone_sms_login_bt");
        awaitToast("【登录失败】");
        // The server's error code appears in parentheses in the failure toast.
        assertTrue(lastToast().contains("(1005)"));
        assertNull(loginCode);
    }

    @Test
    public void accountAndPasswordLoginAndForgottenPasswordPage() {
        game.Login();
        awaitLoginDialog();
        Dialog d = loginDialog();
        click(d, "revision_other_account_tv");
        clickRow(d, "revision_login_third_rv", string("bt_revision_login_third_entry_account_password"));
        agreeProtocolIfAsked();

        // The forgotten-password page opens the browser at the forgetPwd URL and can return to the
        // SMS page.
        click(d, "revision_login_forget_tianti_pwd_tv");
        click(d, "revision_forget_pwd_find_tv");
        Intent page = nextStarted();
        assertEquals(RevisionBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(RevisionBrowserActivity.EXTRA_URL).contains("/web/forgetPwd?gameId="));
        click(d, "revision_forget_pwd_login_sms_tv");
        assertTrue(view(d, "layout_revision_login_phone_sms").isShown());

        // Consent was already given earlier in this test, so no agree step follows this time.
        click(d, "revision_other_account_tv");
        clickRow(d, "revision_login_third_rv", string("bt_revision_login_third_entry_account_password"));
        type(d, "revision_login_tianti_account_et", "player01");
        type(d, "revision_login_tianti_pwd_et", "wrong");
        click(d, "revision_login_tianti_account_bt");
        // The server refuses the wrong password, and its code appears in the toast.
        awaitToast("(1003)");
        // Both fields are typed again before the retry, so the retry sends the correct pair.
        type(d, "revision_login_tianti_account_et", "player01");
        type(d, "revision_login_tianti_pwd_et", "abc123");
        click(d, "revision_login_tianti_account_bt");

        assertEquals(0, awaitLogin());
        assertEquals(String.valueOf(BackendServer.user("player01").jalsaniaId), loginResult.jalsaniaId);
    }
}
