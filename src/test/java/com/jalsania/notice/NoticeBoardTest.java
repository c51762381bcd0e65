/*
 * Robolectric tests of the notice board, driven through GameActivity's Notice* calls against the
 * local backend. setUp builds a fresh activity and registers a listener that records "result" for
 * every finished request and the link itself for every game link. request polls for "result" and
 * then reads NoticeGetList. The view tests find the overlay on the decor view by NOTICE_VIEW_TAG:
 * child 0 is a WebView and child 1 an ImageView. Every test that opens a notice runs a request
 * first.
 */
package com.jalsania.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalsania.happysugar.m.bt.CustomNoticeBoardListener;
import com.jalsania.happysugar.m.bt.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {
    private GameActivity game;
    /**
     * This list is shared by both callbacks. request only waits until "result" is present, so a
     * second request in the same test needs the list cleared first.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.NoticeSetListener(new CustomNoticeBoardListener() {
            @Override
            public void onRequestResult() {
                calls.add("result");
            }

            @Override
            public void onGameLink(String link) {
                calls.add(link);
            }
        });
    }

    private List<NoticeBoardItem> request(String serverUrl) throws InterruptedException {
        game.NoticeSetUrl(serverUrl);
        game.NoticeRequest("1", 3, "1.0.0");
        // The wait is at most 500 × 20 ms, about 10 s. The main looper is idled on each turn so
        // that listener callbacks posted to it can run.
        for (int i = 0; i < 500 && !calls.contains("result"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(calls.contains("result"));
        return game.NoticeGetList();
    }

    private ViewGroup noticeView() {
        return game.getWindow().getDecorView().findViewWithTag(NoticeBoardWrap.NOTICE_VIEW_TAG);
    }

    private String shownHtml() {
        // The notice is read from the HTML given to loadDataWithBaseURL, not from a loaded URL.
        return shadowOf((WebView) noticeView().getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void requestListsTheNoticesOfEveryTab() throws Exception {
        TreeSet<Integer> ids = new TreeSet<>();
        // A TreeSet sorts and removes duplicates, so the check does not depend on the order in
        // which the server's tabs are returned.
        for (NoticeBoardItem item : request(BackendServer.baseUrl())) {
            ids.add(item.getId());
        }
        assertEquals("[101, 102, 201]", ids.toString());
        // The first argument to NoticeRequest was "1", yet the request carries gameId 100309, so
        // the game id does not come from that argument.
        assertEquals("100309", BackendServer.requests("getNoticeInfo.json").get(0).param("gameId"));
    }

    @Test
    public void openByIdShowsTheNoticeAndALinkTapGoesToTheGame() throws Exception {
        request(BackendServer.baseUrl());
        // With arguments 600, 400, 20, 30 the view gets width 600 and topMargin 30, so the fourth
        // argument is the top margin. The id 201 selects the notice.
        game.NoticeOpen(600, 400, 20, 30, 201);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) noticeView().getLayoutParams();
        assertEquals(600, params.width);
        assertEquals(30, params.topMargin);
        assertTrue(shownHtml().contains("登录送好礼"));
        WebView web = (WebView) noticeView().getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "game://activity/201");
        assertTrue(calls.contains("game://activity/201"));

        game.NoticeClose();
        assertNull(noticeView());
    }

    @Test
    public void openByAnAbsentIdShowsTheLastNotice() throws Exception {
        List<NoticeBoardItem> items = request(BackendServer.baseUrl());
        // The id 999 is not among the listed ids, so the last item of NoticeGetList is shown
        // instead.
        game.NoticeOpen(600, 400, 0, 0, 999);
        assertTrue(shownHtml().contains(items.get(items.size() - 1).getTitle()));
    }

    @Test
    public void backgroundColourAndLoadingImageApplyToTheView() throws Exception {
        request(BackendServer.baseUrl());
        game.NoticeOpen(600, 400, 0, 0, 101);
        File image = new File(game.getCacheDir(), "loading.png");
        // An 8×8 PNG is written to the cache dir so that the loading-image path points to a real,
        // decodable file.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        game.NoticeSetBgColor(0xFF336699);
        game.NoticeSetLoadingImage(image.getPath());
        // The looper is idled before the checks so that any work these two calls post to the main
        // thread has already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF336699, ((GradientDrawable) noticeView().getBackground()).getColor().getDefaultColor());
        assertNotNull(((ImageView) noticeView().getChildAt(1)).getDrawable());
    }

    @Test
    public void withoutServerUrlOrServerTheGameIsAnsweredWithNoNotices() throws Exception {
        // An empty server URL still ends with a "result" callback, but with an empty list, and
        // NoticeOpen then adds no view at all.
        assertTrue(request("").isEmpty());
        game.NoticeOpen(600, 400, 0, 0, 101);
        assertNull(noticeView());

        // calls is cleared so that the second request waits for its own "result" rather than the
        // first one's.
        calls.clear();
        assertTrue(request("http://127.0.0.1:1").isEmpty());
        assertTrue(BackendServer.requests("getNoticeInfo.json").isEmpty());
    }
}
