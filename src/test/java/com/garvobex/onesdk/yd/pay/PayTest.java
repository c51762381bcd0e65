/*
 * Each test starts the same way: the pay task singleton is reset, an OnSDKListener that stores the
 * login and pay codes is registered, and the splash is allowed to run out. The test then logs in,
 * calls pay with a fixed order and acts on the native PayActivity or the H5 page that opens. It
 * waits for payCode and asserts the code the game hears along with the backend requests made.
 * BackendServer.payChannels decides which channels the pay screen offers, and it is restored after
 * every test.
 */
package com.garvobex.onesdk.yd.pay;

import android.os.Looper;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.yd.account.AccountTestBase;
import com.garvobex.onesdk.yd.pay.activity.H5PayActivity;
import com.garvobex.onesdk.yd.pay.activity.PayActivity;
import com.garvobex.onesdk.yd.pay.task.BtPayTask;
import com.jalsania.happysugar.m.bt.wxapi.WXPayEntryActivity;
import com.jalsania.sdk.common.utils.webview_v2.BaseJavascriptInterface;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GameActivity.Pay after a phone login through the backend stand-in, up to the game's onPay.
 */
public class PayTest extends AccountTestBase {
    /**
     * Set only by onPay; null means no pay callback has arrived yet.
     */
    private Integer payCode;
    private String payMsg;

    @Before
    public void listenAndLogin() throws Exception {
        // BtPayTask keeps a static instance; nulling it by reflection keeps an earlier test's
        // payment out of this one.
        Field task = BtPayTask.class.getDeclaredField("instance");
        task.setAccessible(true);
        task.set(null, null);
        // The default channel list; the alipay order below is expected to carry paymentId 5.
        BackendServer.payChannels = new int[]{5, 3};
        game.InitSDK(new OnSDKListener() {
            @Override
            public void onInit(int code, String msg) {
            }

            @Override
            public void onLogin(LoginResultInfo result, int code) {
                loginResult = result;
                loginCode = code;
            }

            @Override
            public void onLogout(int code, String msg) {
            }

            @Override
            public void onExit(int code, String msg) {
            }

            @Override
            public void onPay(int code, String msg) {
                payCode = code;
                payMsg = msg;
            }
        }, null, null);
        // Three seconds of main-looper time let the splash picture finish before any login.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the splash picture
    }

    @After
    public void restoreServer() {
        // Tests may replace the static channel list, so it is put back for the next test.
        BackendServer.payChannels = new int[]{5, 3};
    }

    private void login() {
        game.Login();
        awaitLoginDialog();
        loginByPhone(PHONE);
        assertEquals(0, awaitLogin());
    }

    private void pay() {
        // The amount 19.99 is what the pay screen must show as ¥19.99. The other arguments are
        // fixed order and role data.
        game.Pay("r1001", "cb-1", 19.99f, "g1", "pg1", "60钻石", "60", 60, 10, "out-1", "z1", "sign-1",
                "r1001", "勇者", 12, "s1", "一区", 0L, "", "", 0L);
    }

    private PayActivity openPayScreen() {
        login();
        pay();
        PayActivity screen = runStarted(PayActivity.class);
        assertEquals("¥19.99", String.valueOf(((android.widget.TextView) view(screen, "pay2_money_tv")).getText()));
        return screen;
    }

    /**
     * Waits until onPay has run and returns its code. A test that pays twice clears payCode in
     * between.
     */
    private int awaitPay() {
        waitFor(() -> payCode != null);
        return payCode;
    }

    @Test
    public void alipayAnswersCancelledAndTheGameHearsMinus35() {
        PayActivity screen = openPayScreen();
        click(screen, "pay2_alipay_rb");
        click(screen, "pay2_confirm_btn");
        assertEquals(-35, awaitPay());
        assertEquals("5", BackendServer.requests("/pay/addOrder").get(0).json().getAsJsonObject("chargeData").get("paymentId").getAsString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidAlipayAnswerSetByTheTestReachesOnPay0() {
        PayActivity screen = openPayScreen();
        PayTask.setTestResultStatus("9000");
        click(screen, "pay2_alipay_rb");
        click(screen, "pay2_confirm_btn");
        assertEquals(0, awaitPay());
        waitFor(() -> !BackendServer.requests("/return/aliapp").isEmpty());
        assertTrue(BackendServer.requests("/return/aliapp").get(0).body.contains("resultStatus=9000"));
    }

    @Test
    public void wechatPayAnswersThroughWXPayEntryActivity() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With WeChat installed, the answer comes through WXPayEntryActivity, which finishes
        // itself after the game hears -35.
        shadowOf(game.getPackageManager()).installPackage(wechat);
        PayActivity screen = openPayScreen();
        click(screen, "pay2_wxpay_rb");
        click(screen, "pay2_confirm_btn");
        WXPayEntryActivity entry = runStarted(WXPayEntryActivity.class);
        assertEquals(-35, awaitPay());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void closingThePayScreenAsksAndThenCancels() {
        PayActivity screen = openPayScreen();
        // Closing the screen asks first; confirming cancels with -2 before any order is added.
        click(screen, "pay2_close_iv");
        Dialog d = latestDialog();
        assertEquals(string("bt_pay_cancel_content"), String.valueOf(((android.widget.TextView) view(d, "bt_alert_dialog_message")).getText()));
        click(d, "bt_alert_dialog_right_btn");
        assertEquals(-2, awaitPay());
        assertTrue(BackendServer.requests("/pay/addOrder").isEmpty());
    }

    @Test
    public void h5PayPageAnswersThePageAndItsCloseCancels() {
        // The meta-data switch makes pay open the H5 page loaded from the backend. The page's
        // getPaymentInfo request is answered by loading a URL that holds the product name, still
        // without creating an order.
        setMetaData("webH5PayEnable", true);
        login();
        pay();
        H5PayActivity page = runStarted(H5PayActivity.class);
        WebView web = (WebView) ((ViewGroup) view(page, "pay_h5_root_layout")).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BackendServer.baseUrl()));
        BaseJavascriptInterface js = (BaseJavascriptInterface) shadowOf(web).getJavascriptInterface(BridgeWebView.JS_OBJECT_NAME);
        js.postMessage("{\"_action\":\"get\",\"_target\":\"getPaymentInfo\",\"_cb\":\"onInfo\"}");
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("60钻石"));
        assertTrue(BackendServer.requests("/onesdk/pay/createOrder").isEmpty());

        // a picture of the page that fails to load leaves the page up
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, picture, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // An error of that kind neither closes the page nor reports a pay code.
        idleFor(1500);
        assertFalse(page.isFinishing());
        assertNull(payCode);

        // Closing from the page asks just as the native screen does, and confirming cancels with
        // -2.
        js.postMessage("{\"_action\":\"call\",\"_target\":\"closeWebView\"}");
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        click(latestDialog(), "bt_alert_dialog_right_btn");
        assertEquals(-2, awaitPay());
        assertTrue(page.isFinishing());
    }

    @Test
    public void noPayChannelFromTheBackendFailsWithMinus36() {
        // An empty channel list fails at once with -36 after one channel request, and the code is
        // logged together with its raw code.
        BackendServer.payChannels = new int[0];
        login();
        pay();
        assertEquals(-36, awaitPay());
        assertEquals(1, BackendServer.requests("/pay/getPayChannel").size());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("code = -36, rawCode = -36")));
    }

    @Test
    public void payPluginReturningWithoutDataFailsWithMinus36() throws Exception {
        PayActivity screen = openPayScreen();
        // onActivityResult is not public, so reflection calls it to act as a plugin returning a
        // cancel with no data.
        java.lang.reflect.Method result = PayActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, android.content.Intent.class);
        result.setAccessible(true);
        result.invoke(screen, 1010, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(-36, awaitPay());
    }

    @Test
    public void wechatMissingAndUnknownChannelsAreReported() {
        PayActivity screen = openPayScreen();
        click(screen, "pay2_wxpay_rb");
        click(screen, "pay2_confirm_btn");
        // Without WeChat installed, choosing it fails with -36 and shows a toast.
        assertEquals(-36, awaitPay());
        assertEquals(string("bt_pay_not_install_wx"), lastToast());

        payCode = null;
        // A channel the screen does not know leaves nothing to offer; a dialog says so, and
        // closing it cancels with -2.
        BackendServer.payChannels = new int[]{9};
        pay();
        screen = runStarted(PayActivity.class);
        Dialog d = latestDialog();
        assertEquals(string("bt_pay2_no_pay_channel"), String.valueOf(((android.widget.TextView) view(d, "bt_alert_dialog_message")).getText()));
        click(d, "bt_alert_dialog_right_btn");
        assertEquals(-2, awaitPay());
    }

    @Test
    public void payBeforeLoginIsRefusedWithMinus33() {
        // Paying before any login is refused with -33 and no order is created.
        pay();
        assertEquals(-33, awaitPay());
        assertTrue(BackendServer.requests("/onesdk/pay/createOrder").isEmpty());
    }
}
