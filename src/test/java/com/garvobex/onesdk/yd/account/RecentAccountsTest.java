package com.garvobex.onesdk.yd.account;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RecentAccountsTest extends AccountTestBase {
    private static final String PHONE_B = "13900139000";

    /**
     * A full first login through the dialog, asserted to succeed so later steps start from a
     * stored account.
     */
    private void firstLogin(String phone) {
        loginCode = null;
        game.Login();
        awaitLoginDialog();
        loginByPhone(phone);
        assertEquals(0, awaitLogin());
    }

    /**
     * Waits for the logout callback, then clears logoutCode so the next logout is awaited afresh.
     */
    private void logout() {
        game.Logout();
        waitFor(() -> logoutCode != null);
        assertEquals(0, (int) logoutCode);
        logoutCode = null;
    }

    @Test
    public void autoLoginWithTheNewestAccountAndExpiredCredential() {
        firstLogin(PHONE);
        String id = loginResult.jalsaniaId;
        // This Login shows no dialog: the stored account logs in by itself with the same id,
        // through exactly one autoLogin request.
        loginCode = null;
        game.Login();
        assertEquals(0, awaitLogin());
        assertEquals(id, loginResult.jalsaniaId);
        assertEquals(1, BackendServer.requests("/login/autoLogin").size());

        // Once the backend expires the phone's credential, Login only shows a toast and reopens
        // the dialog on the SMS page, and no login callback arrives.
        BackendServer.expire(PHONE);
        loginCode = null;
        game.Login();
        awaitToast(string("bt_revision_warning_token_overdue"));
        awaitLoginDialog();
        assertTrue(view(loginDialog(), "layout_revision_login_phone_sms").isShown());
        assertNull(loginCode);
    }

    @Test
    public void pickAndDeleteRecentAccountsAfterLogout() {
        firstLogin(PHONE);
        String idA = loginResult.jalsaniaId;
        logout();

        loginCode = null;
        game.Login();
        awaitLoginDialog();
        Dialog d = loginDialog();
        // After a logout the dialog opens on the record page instead of the phone page.
        assertTrue(view(d, "layout_revision_login_record").isShown());
        click(d, "revision_record_other_account_tv");
        loginByPhone(PHONE_B);
        assertEquals(0, awaitLogin());
        logout();

        loginCode = null;
        game.Login();
        awaitLoginDialog();
        d = loginDialog();
        // The newest account, PHONE_B, is the one checked first.
        assertTrue(((android.widget.TextView) view(d, "revision_record_checked_account_tv")).getText().toString().startsWith("139"));
        click(d, "revision_record_checked_ll");
        // Picking the masked row of the first account logs back in as idA.
        clickRow(d, "popup_revision_account_record_rv", "138****8000");
        click(d, "revision_record_login_btn");
        assertEquals(0, awaitLogin());
        assertEquals(idA, loginResult.jalsaniaId);
        logout();

        game.Login();
        awaitLoginDialog();
        d = loginDialog();
        click(d, "revision_record_checked_ll");
        ViewGroup rv = (ViewGroup) view(d, "popup_revision_account_record_rv");
        // Both accounts are listed. Deleting the second row asks in a new dialog, and afterwards
        // one row remains with the 138 account, the last one used, still checked.
        waitFor(() -> rv.getChildCount() == 2);
        View deleteIv = view(rv.getChildAt(1), "revision_record_drop_delete_iv");
        deleteIv.performClick();
        click(latestDialog(), "bt_alert_dialog_right_btn");
        waitFor(() -> rv.getChildCount() == 1);
        assertTrue(((android.widget.TextView) view(d, "revision_record_checked_account_tv")).getText().toString().startsWith("138"));
    }
}
