/*
 * Base class for the login tests. Before each test it resets the server and the SDK's static
 * state, builds GameActivity and initialises the SDK with a listener that records the init, login
 * and logout codes in fields. Helpers find views by resource id name through ResourceUtil, type
 * and click in them, and poll the main looper until a condition holds. Higher-level helpers walk
 * the login dialog: SMS login, the other-accounts grid and protocol consent. Others capture
 * activities the game starts and run them, either plainly or for a result.
 */
package com.garvobex.onesdk.yd.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionLoginDialog;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.jalsania.happysugar.m.bt.GameActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game activity as Unity does, with the backend stand-in up, and drives the SDK's login
 * screens by their view id names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    /**
     * Used by subclasses for SMS login and as the key for the server's user records.
     */
    protected static final String PHONE = "13800138000";
    protected GameActivity game;
    /**
     * These stay null until the matching callback arrives, so a test can use assertNull to check
     * that no callback came. Each test instance starts with them null.
     */
    protected LoginResultInfo loginResult;
    protected Integer loginCode;
    protected Integer logoutCode;
    private Integer initCode;

    /**
     * Classes whose static, non-final object fields are nulled before each test. They are listed
     * by name, so a class missing from the classpath is skipped rather than failing the build.
     */
    private static final String[] SINGLETONS = {
            "com.garvobex.onesdk.frame.ui.splash.SplashView",
            "com.garvobex.onesdk.manager.BtOneSDKManager",
            "com.garvobex.onesdk.yd.BtSdkManager",
            "com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController",
            "com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginStackController",
            "com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask",
            "com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.manager.NativeThirdLoginManager",
            "com.garvobex.onesdk.yd.account.task.YdAccountTask",
            "com.garvobex.onesdk.yd.account.onekeylogin.OneKeyLoginController",
            "com.garvobex.onesdk.yd.account.guidebind.manager.GuideBindController",
            "com.garvobex.onesdk.yd.account.thirdlogin.qq.QQLoginController",
            "com.garvobex.onesdk.yd.account.thirdlogin.wechat.WechatLoginController",
            "com.garvobex.onesdk.yd.account.thirdlogin.weibo.WeiboLoginController",
            "com.garvobex.onesdk.yd.account.thirdlogin.taptap.TaptapLoginController",
            "com.garvobex.onesdk.common.weibo.WeiBoSdkHelper",
            "com.mobile.auth.gatewayauth.PhoneNumberAuthHelper",
            "com.tencent.tauth.Tencent",
            "com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory",
            "com.taptap.sdk.login.TapTapLogin",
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
    public void setUpGame() throws Exception {
        // The server and the statics are reset before the activity is built, so init creates new
        // singletons tied to this test's activity instead of the previous one.
        BackendServer.reset();
        resetSingletons();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The second and third InitSDK arguments are passed as null.
        game.InitSDK(new OnSDKListener() {
            @Override
            public void onInit(int code, String msg) {
                initCode = code;
            }

            @Override
            public void onLogin(LoginResultInfo result, int code) {
                loginResult = result;
                loginCode = code;
            }

            @Override
            public void onLogout(int code, String msg) {
                logoutCode = code;
            }

            @Override
            public void onExit(int code, String msg) {
            }

            @Override
            public void onPay(int code, String msg) {
            }
        }, null, null);
        idleFor(3000); // the splash picture shows over the game before init goes on
        // Init reports through the looper, possibly after background work, so the code is polled.
        waitFor(() -> initCode != null);
    }

    /** Statics holding the previous test's activity or state are dropped. */
    private static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls;
            try {
                // A class that cannot be loaded has no state to clear and is skipped.
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field f : cls.getDeclaredFields()) {
                // Final fields are left alone because they cannot be reassigned this way.
                // Primitive fields are left alone because they cannot hold null.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Idles the main looper before each check, so callbacks already posted count. With 400 rounds
     * and 20 ms sleeps it gives up after about eight seconds plus idle time, then fails the test
     * rather than returning.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    protected static void idleFor(long millis) {
        // Only the looper's fake clock moves. Tasks due within the span run, and no real time
        // passes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs in and waits until the game hears back; returns the code. */
    protected int awaitLogin() {
        waitFor(() -> loginCode != null);
        // waitFor has made sure the code is set, so unboxing cannot hit null.
        return loginCode;
    }

    protected RevisionLoginDialog loginDialog() {
        // Searches every shown dialog, not just the newest, because a consent or tip dialog may
        // sit on top of the login dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RevisionLoginDialog && d.isShowing()) {
                return (RevisionLoginDialog) d;
            }
        }
        return null;
    }

    protected void awaitLoginDialog() {
        waitFor(() -> loginDialog() != null);
    }

    protected View view(Object root, String idName) {
        int id = ResourceUtil.getId(game, idName);
        // The root must be a Dialog, an Activity or a View. Any other type fails the cast.
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(id)
                : root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        if (v == null) {
            fail("no view " + idName);
        }
        return v;
    }

    protected void type(Object root, String idName, String text) {
        ((TextView) view(root, idName)).setText(text);
    }

    protected void click(Object root, String idName) {
        View v = view(root, idName);
        // Requires the view to be shown, so a click on a hidden page fails instead of silently
        // doing nothing.
        assertTrue(idName + " is not shown", v.isShown());
        v.performClick();
        // Runs the handlers the click posted before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Agrees in the protocol dialog when a tap raised it (the first tap before consent). */
    protected boolean agreeProtocolIfAsked() {
        // Idles first, so a dialog raised by the previous tap exists before it is looked for.
        ShadowLooper.idleMainLooper();
        Dialog d = latestDialog();
        // The consent dialog is recognised by its agree button. When the newest dialog lacks the
        // button or is hidden, nothing is clicked and the method returns false.
        if (d != null && d.isShowing() && d.findViewById(ResourceUtil.getId(game, "dialog_agree_protocol_agree_btn")) != null) {
            click(d, "dialog_agree_protocol_agree_btn");
            return true;
        }
        return false;
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void awaitToast(String part) {
        // Passes once the newest toast contains the text, for example a server code such as
        // "(1003)".
        waitFor(() -> lastToast() != null && lastToast().contains(part));
    }

    protected String string(String name) {
        return game.getString(ResourceUtil.getStringId(game, name));
    }

    /** Phone and SMS code login from the SMS page of the login dialog. */
    protected void loginByPhone(String phone) {
        Dialog d = loginDialog();
        type(d, "revision_login_phone_number_et", phone);
        click(d, "revision_get_sms_code_tv");
        agreeProtocolIfAsked();
        // The SMS request goes out in the background, so the code is read from the server only
        // after it has been issued.
        waitFor(() -> BackendServer.smsCode(phone) != null);
        type(d, "revision_login_sms_code_et", BackendServer.smsCode(phone));
        click(d, "revision_phone_sms_login_bt");
    }

    /** Taps the list row (RecyclerView child) that shows the text, scrolling the list until it is in view. */
    protected void clickRow(Object root, String rvIdName, String text) {
        RecyclerView rv = (RecyclerView) view(root, rvIdName);
        // The adapter fills its rows after layout, so the method first waits for at least one
        // child.
        waitFor(() -> rv.getChildCount() > 0);
        for (int position = 0; position < rv.getAdapter().getItemCount(); position++) {
            // A RecyclerView holds views only for rows near the visible window, so each position
            // is scrolled into view and all current children are searched again.
            rv.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                if (containsText(row, text)) {
                    row.performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        fail("no row " + text);
    }

    private static boolean containsText(View v, String text) {
        // Searches the row's views depth first for a TextView whose text contains the given text.
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (containsText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the game to start the activity, and runs it. */
    protected <T extends Activity> T runStarted(Class<T> cls) {
        // A one-element array, so the lambda can keep the match between polls.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // nextStarted removes each intent it returns, so started intents for other classes are
            // dropped while waiting.
            Intent i = nextStarted();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        // The captured intent is used to build the activity, so the page sees the extras the game
        // set.
        T page = Robolectric.buildActivity(cls, found[0]).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** Opens the other-accounts grid from the SMS page and taps an entry. */
    protected void tapThirdEntry(String text) {
        game.Login();
        awaitLoginDialog();
        Dialog d = loginDialog();
        click(d, "revision_other_account_tv");
        clickRow(d, "revision_login_third_rv", text);
        agreeProtocolIfAsked();
    }

    /** Sets an application meta-data value, as the manifest would. */
    protected void setMetaData(String key, boolean value) {
        // Changes the application meta-data that later package manager lookups return for the rest
        // of the test.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean(key, value);
    }

    /** The next activity started by the game, or null. */
    protected Intent nextStarted() {
        // The queue is consumed, so a second call returns the next start, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the activity the game started for a result and hands its result back to the game. */
    protected void answerStartedForResult(Class<? extends Activity> cls) {
        // Takes the game's next start-for-result and fails unless it targets the given class.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        if (started == null || !started.intent.getComponent().getClassName().equals(cls.getName())) {
            fail("no " + cls.getSimpleName() + " started for result");
        }
        Activity page = Robolectric.buildActivity(cls, started.intent).setup().get();
        ShadowActivity shadowPage = shadowOf(page);
        // Delivers the page's result code and intent to the game as the answer to the original
        // intent, then idles so the game's handling runs.
        shadowOf(game).receiveResult(started.intent, shadowPage.getResultCode(), shadowPage.getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
