/*
 * Drives the SDK manager's init, pay, exit, logout and channel-id calls inside a Robolectric
 * activity and checks what each call reports back through a listener. The listener writes every
 * callback into the calls list as its name and code, so each test reads either the first entry or
 * the newest one. The server starts once for the class and stops after it. Before each test the
 * splash singleton is cleared, a fresh activity is built, the SDK is initialised and the test
 * waits for "init 0". After each test the SDK is destroyed.
 */
package com.garvobex.onesdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.ui.splash.SplashView;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.sdk.base.util.ResourceUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The SDK flows as GameActivity drives them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BtOneSDKManagerTest {

    /**
     * Callbacks in arrival order, such as "pay -33". JUnit builds a new test instance per test, so
     * every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    /**
     * Each callback records only its name and code and drops the message and login info, so
     * assertions compare codes alone.
     */
    private final OnSDKListener listener = new OnSDKListener() {
        public void onInit(int code, String msg) { calls.add("init " + code); }
        public void onLogin(LoginResultInfo info, int code) { calls.add("login " + code); }
        public void onLogout(int code, String msg) { calls.add("logout " + code); }
        public void onExit(int code, String msg) { calls.add("exit " + code); }
        public void onPay(int code, String msg) { calls.add("pay " + code); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Before
    public void init() throws Exception {
        java.lang.reflect.Field splash = SplashView.class.getDeclaredField("instance"); // an earlier test's splash may still be up
        splash.setAccessible(true);
        // The static field is set with a null receiver, so the next init builds a splash for the
        // new activity instead of reusing one bound to a destroyed activity.
        splash.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInitInfo info = new SDKInitInfo();
        info.setmCtx(activity);
        BtOneSDKManager.sdkInit(info, listener);
        // Moving the paused main looper's clock forward three seconds runs the splash's delayed
        // posts, which init waits on, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the splash picture
        // Polls for up to ten seconds because the init result can come from a background thread
        // through the looper.
        await(() -> calls.contains("init 0"));
    }

    @After
    public void destroy() {
        BtOneSDKManager.getInstance().sdkDestroy();
    }

    @Test
    public void initReportsSuccess() {
        // Setup blocks until "init 0" has arrived and nothing else runs before it, so it is always
        // entry 0.
        assertEquals("init 0", calls.get(0));
    }

    @Test
    public void payWithoutLoginFails() {
        SDKPaymentInfo payInfo = new SDKPaymentInfo();
        payInfo.setMoney(6f);
        payInfo.setProductName("60 gems");
        payInfo.setArgs(new Args());
        BtOneSDKManager.getInstance().sdkPay(payInfo, new GameRoleInfo());
        // Only the newest callback is checked. Pay without a prior login must answer with code
        // -33.
        assertEquals("pay -33", calls.get(calls.size() - 1));
    }

    @Test
    public void exitAsksAndCancelKeepsGame() {
        BtOneSDKManager.getInstance().sdkExit();
        // click takes the newest dialog, so each sdkExit has to raise its own dialog before the
        // matching click.
        click("bt_exit_dialog_cancel");
        assertEquals("exit -1", calls.get(calls.size() - 1));
        BtOneSDKManager.getInstance().sdkExit();
        click("bt_exit_dialog_confirm");
        assertEquals("exit 0", calls.get(calls.size() - 1));
    }

    @Test
    public void logoutReportsSuccess() {
        BtOneSDKManager.getInstance().sdkLogout();
        assertEquals("logout 0", calls.get(calls.size() - 1));
    }

    @Test
    public void channelIdFromKeptChannelInfoWithoutChannel() {
        // the cloud client's channel info, kept at launch, may carry only extra values
        SharedPreferencesUtil.setString(activity, "v2_sign_space", "channel_info", "{\"extraInfo\":{\"reyun\":\"true\"}}");
        // With stored channel info that holds only extraInfo, getChannelId is expected to return
        // 1.
        assertEquals(1, BtOneSDKManager.getInstance().getChannelId());
    }

    /**
     * Fails if the newest dialog is not showing. It then clicks the view looked up by its resource
     * id name and runs whatever the click posted.
     */
    private void click(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceUtil.getId(activity, idName)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Alternates idling the main looper, so posted callbacks run, with 20 ms sleeps, so worker
     * threads and server replies progress. After ten seconds it checks one last time and fails
     * with "timed out".
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
