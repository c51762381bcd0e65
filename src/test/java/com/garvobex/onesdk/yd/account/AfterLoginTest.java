/*
 * Checks what follows a successful SMS login at the server: the real-name check, the activation
 * code, the device-limit tips page, the account state toast with phone binding, token renewal, the
 * user centre and joining a QQ group. Each test sets flags on the server's record for PHONE before
 * logging in, so the server's reply steers the login dialog to a page. loginToPage then waits for
 * that page to become visible. Tests that change static server settings restore them in finally
 * blocks.
 */
package com.garvobex.onesdk.yd.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.garvobex.onesdk.frame.ZCTokenHelper;
import com.garvobex.onesdk.yd.account.webview.activity.RevisionBrowserActivity;
import com.garvobex.sdk.base.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.locks.LockSupport;

import kotlinx.coroutines.AbstractTimeSource;
import kotlinx.coroutines.AbstractTimeSourceKt;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterLoginTest extends AccountTestBase {

    private Dialog loginToPage(String pageId) {
        game.Login();
        awaitLoginDialog();
        loginByPhone(PHONE);
        Dialog d = loginDialog();
        // view fails at once on a missing id, so the page must already be in the dialog's layout.
        // Only its visibility is waited for.
        waitFor(() -> view(d, pageId).isShown());
        return d;
    }

    @Test
    public void realNameCheckRefusesAnEmptyIdNumberThenPasses() {
        BackendServer.user(PHONE).realNameStatus = false;
        Dialog d = loginToPage("layout_revision_real_name");
        // An empty name and then a name without an ID number are each refused with a toast before
        // any request, and the game hears no login.
        click(d, "revision_login_realname_confirm_btn");
        assertEquals(string("bt_native_id_card_name_empty"), lastToast());
        type(d, "revision_login_realname_name_et", "张三");
        click(d, "revision_login_realname_confirm_btn");
        assertEquals(string("bt_native_id_card_num_error"), lastToast());
        assertNull(loginCode);

        type(d, "revision_login_realname_id_et", "11010519491231002X");
        click(d, "revision_login_realname_confirm_btn");
        assertEquals(0, awaitLogin());
        // Exactly one real-name request reaches the server, which shows that the two earlier
        // refusals stayed local.
        assertEquals(1, BackendServer.requests("/real/auth/v2").size());
    }

    @Test
    public void activationCodeIsAskedForBeforeLogin() {
        BackendServer.user(PHONE).needActivate = true;
        BackendServer.user(PHONE).activationType = 2;
        Dialog d = loginToPage("layout_revision_activate");
        click(d, "revision_activate_btn");
        assertEquals(string("bt_native_activate_code_empty"), lastToast());
        type(d, "revision_activate_et", "WRONG");
        click(d, "revision_activate_btn");
        // The server refuses the wrong code, and its error code appears in the toast.
        awaitToast("(1008)");
        type(d, "revision_activate_et", "BT2024ACT");
        click(d, "revision_activate_btn");
        assertEquals(0, awaitLogin());
    }

    @Test
    public void limitedDeviceShowsTheServerTextAndSwitchesAccount() {
        // The device check answers with code 3 and a message. The tips page must show that message
        // as sent.
        BackendServer.user(PHONE).deviceVerifyCode = 3;
        BackendServer.user(PHONE).deviceVerifyMsg = "该设备登录账号过多";
        Dialog d = loginToPage("layout_revision_tips");
        assertTrue(((TextView) view(d, "revision_account_limit_content_tv")).getText().toString().contains("该设备登录账号过多"));
        // Logging out from the tips page returns to the login record page without any login
        // callback.
        click(d, "revision_account_limit_logout_btn");
        assertTrue(view(d, "layout_revision_login_record").isShown());
        assertNull(loginCode);
    }

    @Test
    public void profileFetchAndGuideToBindAPhone() {
        // With state 1 the test expects a toast carrying the checked text after login succeeds.
        // With bindMobileGuide set, the guide dialog follows.
        BackendServer.user(PHONE).state = 1;
        BackendServer.user(PHONE).bindMobileGuide = true;
        game.Login();
        awaitLoginDialog();
        loginByPhone(PHONE);
        assertEquals(0, awaitLogin());
        awaitToast("账号注销中");

        // The guide dialog is recognised by its confirm button.
        waitFor(() -> latestDialog().findViewById(ResourceUtil.getId(game, "guide_bind_phone_confirm_btn")) != null);
        Dialog guide = latestDialog();
        click(guide, "guide_bind_phone_confirm_btn");
        type(guide, "guide_bind_phone_number_et", "13700137001");
        click(guide, "guide_bind_get_sms_code_tv");
        waitFor(() -> BackendServer.smsCode("13700137001") != null);
        type(guide, "guide_bind_sms_code_et", BackendServer.smsCode("13700137001"));
        click(guide, "guide_bind_phone_btn");
        // The return button appears only once binding has succeeded.
        waitFor(() -> guide.findViewById(ResourceUtil.getId(game, "guide_bind_phone_return_btn")) != null);
        click(guide, "guide_bind_phone_return_btn");
        assertFalse(guide.isShowing());
        // The server's record for the logged-in user now holds the new number.
        assertEquals("13700137001", BackendServer.user(PHONE).mobile);
    }

    @Test
    public void zcTokenRenewalSendsTheTokenTheLastRenewalGaveUntilLogout() throws Exception {
        BackendServer.zcTokenTtlSeconds = 1800; // renewed a minute after login
        long start = System.nanoTime();
        AbstractTimeSourceKt.mockTimeSource(new AbstractTimeSource() { // coroutine delays pass 1000 times faster
            public long currentTimeMillis() { return System.currentTimeMillis(); }
            // From the start point, coroutine time runs 1000 times faster than real time. After 60
            // ms of real time, 60 s of coroutine time have passed.
            public long nanoTime() { return start + (System.nanoTime() - start) * 1000; }
            public Runnable wrapTask(Runnable block) { return block; }
            public void trackTask() { }
            public void unTrackTask() { }
            public void registerTimeLoopThread() { }
            public void unregisterTimeLoopThread() { }
            // Parking is shortened by the same factor, so a 60 s coroutine delay parks for 60 ms.
            public void parkNanos(Object blocker, long nanos) { LockSupport.parkNanos(blocker, nanos / 1000); }
            public void unpark(Thread thread) { LockSupport.unpark(thread); }
        });
        try {
            game.Login();
            awaitLoginDialog();
            loginByPhone(PHONE);
            assertEquals(0, awaitLogin());
            // Waits for at least two renewals, so the second can be compared with the first.
            waitFor(() -> BackendServer.requests("/zcToken/renew").size() >= 2);
            List<BackendServer.Request> renewals = BackendServer.requests("/zcToken/renew");
            // The second renewal must send a token different from the one the first sent, that is,
            // the token the first renewal returned.
            assertNotEquals(renewals.get(0).json().get("zcToken"), renewals.get(1).json().get("zcToken"));
            game.Logout();
            waitFor(() -> logoutCode != null);
            // Fifteen 20 ms sleeps are 300 ms of real time, which is 300 s of scaled coroutine
            // time.
            for (int i = 0; i < 15; i++) { // five minutes of coroutine time: no renewal brings the token back
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // After logout the helper must hold no token, so no renewal ran and restored one.
            assertNull(ZCTokenHelper.INSTANCE.getZcToken());
        } finally {
            // Passing null ends the scaled clock, so later tests use real time.
            AbstractTimeSourceKt.mockTimeSource(null);
            BackendServer.zcTokenTtlSeconds = 7200;
        }
    }

    @Test
    public void userCentrePageAndJoinQQGroup() {
        game.OpenUserCenter();
        // Before login, the user centre starts no activity.
        assertNull(nextStarted());
        game.Login();
        awaitLoginDialog();
        loginByPhone(PHONE);
        assertEquals(0, awaitLogin());
        game.OpenUserCenter();
        Intent page = nextStarted();
        assertEquals(RevisionBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(RevisionBrowserActivity.EXTRA_URL).endsWith("/web/userCenter"));

        game.JoinQQGroup("k123", false);
        // With nothing resolving the QQ intent, nothing starts. After a ResolveInfo is added for
        // that exact intent, the started intent's data must end with the group key.
        assertNull(nextStarted());
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new android.content.pm.ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "JumpActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3Dk123")), qq);
        game.JoinQQGroup("k123", false);
        assertTrue(nextStarted().getDataString().endsWith("k123"));
    }
}
