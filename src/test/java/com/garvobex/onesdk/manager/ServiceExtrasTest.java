/*
 * Checks services that need a logged-in session on top of AccountTestBase's game activity and
 * login helpers: the customer-service token and the page it opens, the token's expiry, and the
 * TapTap update and review hooks.
 */
package com.garvobex.onesdk.manager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garvobex.onesdk.frame.activity.BrowserActivity;
import com.garvobex.onesdk.frame.browser.BrowserBuilder;
import com.garvobex.onesdk.yd.account.AccountTestBase;
import com.taptap.sdk.update.TapTapUpdate;

import org.junit.Test;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceExtrasTest extends AccountTestBase {

    /**
     * SMS login through the dialog. The test stops here unless the game hears login code 0.
     */
    private void login() {
        game.Login();
        awaitLoginDialog();
        loginByPhone(PHONE);
        assertEquals(0, awaitLogin());
    }

    @Test
    public void zcTokenAfterLoginOpensCustomerService() throws Exception {
        login();
        String token = game.GetZctoken();
        // The token must have exactly three dot-separated parts. The -1 limit keeps trailing empty
        // parts, so a token ending in a dot fails the check.
        assertEquals(3, token.split("\\.", -1).length);
        assertTrue(game.IsZctokenValid());

        game.OpenIntelligentCustomer();
        Intent page = nextStarted();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        String url = ((BrowserBuilder) page.getParcelableExtra(BrowserActivity.INTENT_DATA_BUILDER)).getUrl();
        // The page URL must carry the same token the game returned.
        assertTrue(url, url.startsWith(BackendServer.baseUrl() + "/web/aiCustomer?zcToken=" + token + "&userId="));
    }

    @Test
    public void expiredZcTokenIsNotValid() {
        long ttl = BackendServer.zcTokenTtlSeconds;
        // With a negative TTL the server issues a token that has already expired. The field is
        // static, so the finally block restores it for the other tests in the run.
        BackendServer.zcTokenTtlSeconds = -60;
        try {
            login();
        } finally {
            BackendServer.zcTokenTtlSeconds = ttl;
        }
        // The token is still held after login. It only fails the validity check.
        assertFalse(game.GetZctoken().isEmpty());
        assertFalse(game.IsZctokenValid());
    }

    @Test
    public void tapTapUpdateAndReview() {
        // A one-element array, so the lambda can set the flag.
        boolean[] cancelled = {false};
        game.GetSDKInstance().registerTapTapUpdateListener(() -> cancelled[0] = true);
        TapTapUpdate.offerUpdate();
        game.GetSDKInstance().updateFromTapTap();
        waitFor(() -> cancelled[0]);

        ResolveInfo tap = new ResolveInfo();
        tap.activityInfo = new ActivityInfo();
        tap.activityInfo.packageName = "com.taptap";
        tap.activityInfo.name = "ReviewActivity";
        Intent review = new Intent(Intent.ACTION_VIEW, Uri.parse("taptap://taptap.com/review?client_id=standintapclient01"));
        game.GetSDKInstance().openReviewInTapTap("2025");
        // With no activity resolving the review intent, nothing starts. Once a ResolveInfo is
        // added for that exact intent, the started intent must carry the same data URI.
        assertNull(nextStarted());
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(review, tap);
        game.GetSDKInstance().openReviewInTapTap("2025");
        assertEquals(review.getData(), nextStarted().getData());
    }
}
