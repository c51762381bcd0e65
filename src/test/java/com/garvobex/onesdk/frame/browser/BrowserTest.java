/*
 * Robolectric tests of how the game activity opens web pages and how BrowserActivity behaves. Each
 * test builds a new GameActivity. The helpers read the next started intent after running pending
 * main-looper tasks, start the browser on the test page, and find views by resource name. The
 * tests cover routing in OpenWeb, the protocol and privacy pages, the JavaScript bridge reply with
 * the close button, and the load-error path.
 */
package com.garvobex.onesdk.frame.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvobex.onesdk.frame.activity.BrowserActivity;
import com.garvobex.onesdk.frame.utils.PolicyUtil;
import com.jalsania.happysugar.m.bt.GameActivity;
import com.jalsania.sdk.common.utils.webview_v2.BaseJavascriptInterface;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * A local page. The Robolectric WebView only records the URLs it is asked to load, so no
     * server has to run.
     */
    private static final String PAGE = "http://127.0.0.1:18080/web/page";
    private GameActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private BrowserBuilder nextBrowser() {
        // Runs queued main-looper tasks first, because starting the activity may be posted to the
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The builder travels as a Parcelable extra, so the test can read back what OpenWeb
        // passed.
        return intent.getParcelableExtra(BrowserActivity.INTENT_DATA_BUILDER);
    }

    private BrowserActivity startBrowser() {
        return Robolectric.buildActivity(BrowserActivity.class, BrowserHelper.getUrlIntent(game, PAGE)).setup().get();
    }

    private static View byName(BrowserActivity browser, String idName) {
        // getIdentifier returns 0 for an unknown name, and findViewById then returns null, so a
        // renamed id makes the test fail with a null pointer.
        return browser.findViewById(browser.getResources().getIdentifier(idName, "id", browser.getPackageName()));
    }

    @Test
    public void openWebUsesTheSdkBrowserOrTheOutsideOne() {
        // The asserts fix the meaning of the flags: false, true opens the SDK browser with the bar
        // hidden, and true, false sends an ACTION_VIEW intent.
        game.OpenWeb(PAGE, false, true);
        BrowserBuilder builder = nextBrowser();
        assertEquals(PAGE, builder.getUrl());
        assertTrue(builder.isHideBar());

        game.OpenWeb(PAGE, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent outside = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(PAGE, outside.getDataString());
    }

    @Test
    public void protocolAndPrivacyOpenInTheSdkBrowser() {
        game.ShowProtocolView();
        assertEquals(PolicyUtil.getProtocolUrl(), nextBrowser().getUrl());
        game.ShowPrivacyView();
        assertEquals(PolicyUtil.getPrivacyUrl(), nextBrowser().getUrl());
    }

    @Test
    public void browserLoadsThePageAnswersItAndClosesFromTheBar() {
        // A static listener that answers every get request with text naming its target.
        BrowserActivity.setGetActionResultListener((target, cb, args) -> "answer to " + target);
        BrowserActivity browser = startBrowser();
        // The WebView is the first child of the container view.
        WebView web = (WebView) ((ViewGroup) byName(browser, "bt_browser_wb_fl")).getChildAt(0);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        ((BaseJavascriptInterface) shadowOf(web).getJavascriptInterface(BridgeWebView.JS_OBJECT_NAME))
                .postMessage("{\"_action\":\"get\",\"_target\":\"getRoleInfo\",\"_cb\":\"onInfo\"}");
        // The bridge replies on the main thread, so the looper must run before the last loaded URL
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        // The reply arrives as a javascript: URL that calls the page's _cb function with the
        // answer.
        assertEquals("javascript:onInfo('answer to getRoleInfo')", shadowOf(web).getLastLoadedUrl());

        byName(browser, "bt_v2_bar_close").performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aLoadErrorToastsAndClosesTheBrowser() {
        BrowserActivity browser = startBrowser();
        WebView web = (WebView) ((ViewGroup) byName(browser, "bt_browser_wb_fl")).getChildAt(0);
        // Calls the client's error callback directly, as the WebView would after a failed load.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(browser.getString(browser.getResources().getIdentifier("bt_browser_error", "string", browser.getPackageName())),
                ShadowToast.getTextOfLatestToast());
        // After showing the toast, the browser closes itself.
        assertTrue(browser.isFinishing());
    }
}
