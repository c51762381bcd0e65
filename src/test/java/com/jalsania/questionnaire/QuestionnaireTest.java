/*
 * Robolectric tests of the questionnaire flow, both through GameActivity's Questionnaire* calls
 * and through the JSON-string entry points of BTQuestionnaireWrap. setUp resets the backend, sets
 * its survey delay to 0 and clears Unity's recorded messages before building the activity. The
 * game listener reports results as "code|surveyInfo" strings into results. With no listener set,
 * answers go to Unity as messages with a msgkey instead. Page views are found on the decor view by
 * UnityWebBridge.CONTENT_TAG, with the WebView as child 0.
 */
package com.jalsania.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonNull;
import com.jalsania.android.webview.bridge.unity.UnityWebBridge;
import com.jalsania.happysugar.m.bt.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    private GameActivity game;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        // The server-side delay is set to 0 so that survey answers come back within the test's
        // polling window.
        BackendServer.surveyDelaySecond = 0;
        // sentMessages is static, so messages from earlier tests would otherwise stay in the list
        // and break the index-0 checks below.
        UnityPlayer.sentMessages.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The wait is at most 500 × 20 ms, about 10 s, with the main looper idled so that posted
        // listener calls can run. The final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void request(String roleId) throws InterruptedException {
        // The size is taken before the call so that the wait is for one new result, not for
        // results already recorded.
        int before = results.size();
        game.QuestionnaireRequest("s1", roleId, "", "", "", "http://127.0.0.1/notify", "1700000000", "sign");
        await(() -> results.size() > before);
    }

    private ViewGroup webOverlay() {
        return game.getWindow().getDecorView().findViewWithTag(UnityWebBridge.CONTENT_TAG);
    }

    @Test
    public void requestAnswersTheSurveyListThenAnEmptyList() throws Exception {
        game.QuestionnaireSetUrl(BackendServer.baseUrl() + "/");
        game.QuestionnaireSetDelay(0);
        game.QuestionnaireSetListener((code, msg, surveyInfo) -> results.add(code + "|" + surveyInfo));
        request("r1");
        // The result string is passed as the assertion message so that a failure shows what
        // actually came back.
        assertTrue(results.get(0), results.get(0).startsWith("0|[{") && results.get(0).contains("s1002"));

        // With no surveys on the server, the answer is still code 0, but with an empty list:
        // "0|[]".
        BackendServer.surveys.clear();
        request("r1");
        assertEquals("0|[]", results.get(1));
    }

    @Test
    public void aFailedRequestOrARefusalAnswersMinusOne() throws Exception {
        game.QuestionnaireSetDelay(0);
        game.QuestionnaireSetListener((code, msg, surveyInfo) -> results.add(code + "|" + surveyInfo));
        game.QuestionnaireSetUrl("http://127.0.0.1:1");
        // The first case is a refused connection on port 1, the second an empty roleId, and the
        // third a body that is only JSON null. Each must answer code -1 with an empty surveyInfo,
        // giving "-1|" (a null surveyInfo would read "-1|null").
        request("r1");
        game.QuestionnaireSetUrl(BackendServer.baseUrl());
        request("");
        // the server answers a bare JSON null
        BackendServer.route("/blank/survey/v3/list", r -> JsonNull.INSTANCE);
        game.QuestionnaireSetUrl(BackendServer.baseUrl() + "/blank");
        request("r1");
        assertEquals("[-1|, -1|, -1|]", results.toString());
    }

    @Test
    public void wrapRequestAnswersThroughUnityWhileTheGameSetNoListener() throws Exception {
        // With the game listener removed, the wrap's answer has to arrive as a Unity message.
        QuestionnaireManager.setListener(null);
        BTQuestionnaireWrap.setServerUrl("{\"serverUrl\":\"" + BackendServer.baseUrl() + "\"}");
        BTQuestionnaireWrap.setDelaySeconds("{\"delaySeconds\":0}");
        BTQuestionnaireWrap.requestQuestionInfo("{\"gameId\":100309,\"roleId\":\"r1\",\"lang\":\"tw\"}");
        await(() -> !UnityPlayer.sentMessages.isEmpty());
        // Index 2 of a recorded message is its JSON payload; statusCode 0 and a value naming s1001
        // mark a successful list.
        JSONObject message = new JSONObject(UnityPlayer.sentMessages.get(0)[2]);
        assertEquals("questionnaireInfo", message.getString("msgkey"));
        assertEquals(0, message.getInt("statusCode"));
        assertTrue(message.getString("value").contains("s1001"));
        assertEquals("zh-TW", BackendServer.requests("/survey/v3/list").get(0).param("lang"));
    }

    @Test
    public void wrapOpensTheSurveyPageAndClosesIt() throws Exception {
        BTQuestionnaireWrap.openQuestionView("{\"url\":\"" + BackendServer.baseUrl() + "/web/survey/s1001?roleId=r1\"}");
        String loaded = shadowOf((android.webkit.WebView) webOverlay().getChildAt(0)).getLastLoadedUrl();
        // The URL already has a query string, so the phone model has to be appended with '&' after
        // roleId=r1.
        assertTrue(loaded, loaded.contains("roleId=r1&phoneModel="));
        BTQuestionnaireWrap.callbackWebView("{\"callback\":\"onAnswer\",\"paramJson\":\"ok\"}");
        // callbackWebView turns {callback, paramJson} into a javascript: URL that is loaded in the
        // same WebView.
        assertEquals("javascript:onAnswer('ok')", shadowOf((android.webkit.WebView) webOverlay().getChildAt(0)).getLastLoadedUrl());

        BTQuestionnaireWrap.closeQuestionView("{}");
        assertNull(webOverlay());
        // setUp cleared the list, so the close notice is the only message:
        // {"msgkey":"key_webview_close"} at index 0.
        assertEquals("{\"msgkey\":\"key_webview_close\"}", UnityPlayer.sentMessages.get(0)[2]);
    }

    @Test
    public void questionnaireOpenUsesTheSdkBrowserAndCloseRemovesTheOverlay() throws Exception {
        game.QuestionnaireOpen(0, 0, 0, 0, BackendServer.baseUrl() + "/web/survey/s1001");
        // The looper is idled so that an activity start posted to the main thread is recorded
        // before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.garvobex.onesdk.frame.activity.BrowserActivity",
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        BTQuestionnaireWrap.openQuestionView("{\"url\":\"" + BackendServer.baseUrl() + "/web/survey/s1002\"}");
        assertNotNull(webOverlay());
        // The overlay here was opened by the wrap, yet QuestionnaireClose removes it as well.
        game.QuestionnaireClose();
        assertNull(webOverlay());
    }
}
