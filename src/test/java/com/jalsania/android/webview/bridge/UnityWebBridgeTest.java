/*
 * Tests the web overlay that Unity opens over GameActivity. UnityWebBridge's static calls take
 * JSON. openWebView adds a tagged overlay holding a WebView at the given position and size, and
 * callbackWebView runs a JavaScript callback in it. closeWebView removes the overlay and, unless a
 * close listener is set, sends Unity a close message recorded in UnityPlayer.sentMessages. Pages
 * talk back through the bridge's JavaScript interface to listeners registered on WebBridgeManager.
 * Because that state is static, setUp clears the sent messages and the listener test resets the
 * bridge's listeners.
 */
package com.jalsania.android.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalsania.android.webview.bridge.unity.UnityWebBridge;
import com.jalsania.android.webview.bridge.unity.WebBridgeListener;
import com.jalsania.happysugar.m.bt.GameActivity;
import com.jalsania.sdk.common.utils.webview_v2.BaseJavascriptInterface;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityWebBridgeTest {
    private static final String PAGE = "http://127.0.0.1:18080/web/page";
    /**
     * A fresh activity for each test, because the overlay is attached to its decor view.
     */
    private GameActivity game;

    @Before
    public void setUp() {
        UnityPlayer.sentMessages.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Found by its tag, so this returns null once the overlay is closed.
     */
    private ViewGroup overlay() {
        return game.getWindow().getDecorView().findViewWithTag(UnityWebBridge.CONTENT_TAG);
    }

    private WebView web() {
        return (WebView) overlay().getChildAt(0);
    }

    private void pageSends(String json) {
        ((BaseJavascriptInterface) shadowOf(web()).getJavascriptInterface(BridgeWebView.JS_OBJECT_NAME)).postMessage(json);
        // Page messages are handled on the main looper, so the looper is idled before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openCallbackAndClose() {
        // The width and y values become the layout width and top margin.
        UnityWebBridge.openWebView("{\"x\":10,\"y\":20,\"width\":300,\"height\":200,\"url\":\"" + PAGE + "\"}");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay().getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(20, params.topMargin);
        assertEquals(PAGE, shadowOf(web()).getLastLoadedUrl());

        // paramJson is placed inside single quotes, so its apostrophe gets escaped: {"it's":1}
        // becomes javascript:onResult('{"it\'s":1}').
        UnityWebBridge.callbackWebView("{\"callback\":\"onResult\",\"paramJson\":\"{\\\"it's\\\":1}\"}");
        assertEquals("javascript:onResult('{\"it\\'s\":1}')", shadowOf(web()).getLastLoadedUrl());

        UnityWebBridge.closeWebView("{}");
        assertNull(overlay());
        // The close message is the third element of the recorded send.
        assertEquals("{\"msgkey\":\"key_webview_close\"}", UnityPlayer.sentMessages.get(0)[2]);
    }

    @Test
    public void backKeyClosesTheOverlayUnlessTheGameIgnoresIt() {
        UnityWebBridge.openWebView("{\"url\":\"" + PAGE + "\",\"ignoreBackPress\":true}");
        // With ignoreBackPress set, both key events are consumed but the overlay stays. Without
        // it, the key-up alone closes the overlay. Each of the two closes sends one message, hence
        // a size of 2.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertNotNull(overlay());
        UnityWebBridge.closeWebView("{}");

        UnityWebBridge.openWebView("{\"url\":\"" + PAGE + "\"}");
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertNull(overlay());
        assertEquals(2, UnityPlayer.sentMessages.size());
    }

    @Test
    public void pageActionsReachTheRegisteredListenerAndThePageCanClose() {
        List<String> actions = new ArrayList<>();
        WebBridgeManager.INSTANCE.registerListener(new WebBridgeListener() {
            @Override
            public void getAction(Map<String, String> data) {
                actions.add("get " + data.get("_target"));
            }

            @Override
            public void postAction(Map<String, String> data) {
                actions.add("post " + data.get("_target") + " " + data.get("score"));
            }
        });
        List<String> closed = new ArrayList<>();
        WebBridgeManager.INSTANCE.registerCloseListener(() -> {
            closed.add("closed");
            return kotlin.Unit.INSTANCE;
        });
        try {
            // The page's get and post messages reach the listener with their fields as strings,
            // including score 5.
            WebBridgeManager.INSTANCE.open(game, 0, 0, -1, -1, PAGE, null, false, false);
            pageSends("{\"_action\":\"get\",\"_target\":\"getRoleInfo\",\"_cb\":\"cb1\"}");
            pageSends("{\"_action\":\"post\",\"_target\":\"submit\",\"score\":5}");
            assertEquals("[get getRoleInfo, post submit 5]", actions.toString());

            // A close from the page runs the registered close listener instead of sending Unity
            // the close message.
            pageSends("{\"_action\":\"call\",\"_target\":\"closeWebView\"}");
            assertNull(overlay());
            assertEquals("[closed]", closed.toString());
            assertTrue(UnityPlayer.sentMessages.isEmpty());
        } finally {
            // open() hands the bridge static forwarders; other tests expect the default close message.
            UnityWebBridge.setActionListener(null);
            UnityWebBridge.setCloseListener(null);
        }
    }

    @Test
    public void onlyHttpPagesOpen() {
        // A file URL is refused, so no overlay is added.
        UnityWebBridge.openWebView("{\"url\":\"file:///sdcard/page.html\"}");
        assertNull(overlay());
    }
}
