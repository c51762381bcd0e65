/*
 * The start: plays Unity's part for this SDK under Robolectric. It launches the app as Unity does (the
 * Application, the manifest's launcher, then GameActivity), starts the backend stand-in on loopback,
 * then reads the game's calls one per line from the file named by -Dunity.script (or standard input)
 * and invokes them by reflection as Unity's Java bridge does. Listener parameters get proxies that print
 * each callback. A few more lines stand for the user's finger on the SDK's own screens:
 *   type <id> <text>     click <id or text>     back     screen     snap <file.png>     wait <seconds>
 *   allow / deny (the system's permission screen)     sms <phone> <id> (types the code the backend stand-in sent)
 *   install <package> (a client app on the phone, e.g. com.tencent.mm for sharing)
 * A call line is: Method arg... (a GameActivity method) or Class.method arg... (a Wrap's static method);
 * args are words, "quoted strings", numbers, true/false or [a,b] string arrays.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {

    private static final String[] WRAP_PACKAGES = {"com.jalsania.wrap", "com.jalsania.questionnaire", "com.jalsania.screenshot",
            "com.jalsania.unity", "com.jalsania.notice", "com.jalsania.android.webview.bridge.unity", "com.garvobex.sdk.push.jiguang"};

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Dialog> seenDialogs = new ArrayList<>();
    private Intent asked;
    private int toasts;
    private int messages;
    private int requests;

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("unity.script", args[0]);
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure f : result.getFailures()) System.out.println("[host failed] " + f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        server.BackendServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        start(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        settle(3000);
        String script = System.getProperty("unity.script", "-");
        BufferedReader in = new BufferedReader("-".equals(script) ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line);
            } catch (Throwable e) {
                System.out.println("[error] " + (e.getCause() != null ? e.getCause() : e));
            }
            settle(3000);
        }
        server.BackendServer.stop();
    }

    private void run(String line) throws Exception {
        List<String> words = split(line);
        String head = words.remove(0);
        switch (head) {
            case "type": ((EditText) find(words.get(0))).setText(words.size() > 1 ? words.get(1) : ""); return;
            case "sms": ((EditText) find(words.get(1))).setText(server.BackendServer.smsCode(words.get(0))); return;
            case "click": clickable(find(words.get(0))).performClick(); return;
            case "allow": case "deny": answer(head.equals("allow")); return;
            case "install": PackageInfo p = new PackageInfo(); p.packageName = words.get(0); shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p); return;
            case "back": back(); return;
            case "screen": dump(topWindow(), ""); return;
            case "snap": snap(words.get(0)); return;
            case "wait": settle((long) (Double.parseDouble(words.get(0)) * 1000)); return;
            default:
        }
        Object target = null;
        Class<?> cls;
        String name = head;
        if (head.contains(".")) {
            cls = wrapClass(head.substring(0, head.lastIndexOf('.')));
            name = head.substring(head.lastIndexOf('.') + 1);
        } else {
            target = game();
            cls = target.getClass();
        }
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || plain(m.getParameterTypes()) != words.size()) continue;
            if (target == null && !Modifier.isStatic(m.getModifiers())) target = cls.getField("INSTANCE").get(null);
            Object result = m.invoke(target, args(m.getParameterTypes(), words));
            if (m.getReturnType() != void.class) System.out.println("[return] " + result);
            return;
        }
        throw new NoSuchMethodException(head + " with " + words.size() + " arguments");
    }

    private static int plain(Class<?>[] types) {
        int n = 0;
        for (Class<?> t : types) if (!t.isInterface()) n++;
        return n;
    }

    private static Object[] args(Class<?>[] types, List<String> words) {
        Object[] out = new Object[types.length];
        int w = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t.isInterface()) {
                out[i] = Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, (p, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) return m.getName().equals("hashCode") ? System.identityHashCode(p) : m.getName().equals("equals") ? p == a[0] : t.getSimpleName();
                    System.out.println("[callback] " + t.getSimpleName() + "." + m.getName() + Arrays.deepToString(a == null ? new Object[0] : a));
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
                continue;
            }
            String s = words.get(w++);
            if (t == int.class) out[i] = Integer.parseInt(s);
            else if (t == long.class) out[i] = Long.parseLong(s);
            else if (t == float.class) out[i] = Float.parseFloat(s);
            else if (t == double.class) out[i] = Double.parseDouble(s);
            else if (t == boolean.class) out[i] = Boolean.parseBoolean(s);
            else if (t == String[].class) out[i] = s.replaceAll("^\\[|]$", "").isEmpty() ? new String[0] : s.replaceAll("^\\[|]$", "").split(",");
            else out[i] = s;
        }
        return out;
    }

    private static Class<?> wrapClass(String name) throws ClassNotFoundException {
        for (String p : WRAP_PACKAGES) {
            try {
                return Class.forName(p + "." + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return Class.forName(name);
    }

    private static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false, any = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && quoted && i + 1 < line.length()) b.append(line.charAt(++i));
            else if (c == '"') { quoted = !quoted; any = true; }
            else if (c == ' ' && !quoted) { if (any || b.length() > 0) out.add(b.toString()); b.setLength(0); any = false; }
            else b.append(c);
        }
        if (any || b.length() > 0) out.add(b.toString());
        return out;
    }

    private Activity game() {
        for (ActivityController<? extends Activity> c : stack) if (c.get() instanceof UnityPlayerActivity) return c.get();
        throw new IllegalStateException("GameActivity is not running");
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper, its clock in step with real time, and the app's threads until nothing new happens for a
     * while and no main-thread task is due within 3 s (a splash, a dialog's timer), or the time is up.
     */
    private void settle(long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (report() || next >= 0 && next < 3000) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 400) return;
            Thread.sleep(50);
        }
    }

    /** Prints what the game and the user would see; starts the activities the app started. */
    private boolean report() {
        boolean any = false;
        if (UnityPlayer.sentMessages.size() > messages) { // UnityPlayer prints each message itself
            messages = UnityPlayer.sentMessages.size();
            any = true;
        }
        List<server.BackendServer.Request> got = server.BackendServer.requests();
        for (; requests < got.size(); requests++, any = true) {
            if (!got.get(requests).path.endsWith("/netkit/monitor")) System.out.println("[server] " + got.get(requests).method + " " + got.get(requests).path);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            any = true;
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!seenDialogs.contains(d) && d.isShowing()) {
                seenDialogs.add(d);
                System.out.println("[dialog] " + d.getClass().getName());
                any = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                System.out.println("[finished] " + a.getClass().getName());
                if (i > 0 && shadowOf(a).getResultIntent() != null || i > 0 && shadowOf(a).getResultCode() != 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (!a.isDestroyed()) c.pause().stop().destroy();
                WindowManagerGlobal.getInstance().closeAll(a.getActivityToken(), a.getClass().getName(), "Activity"); // its leaked dialogs, as the platform does
                any = true;
            }
        }
        // every start, for a result or not, is in this one list (the request code is kept by intent)
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; any = true) start(i);
        return any;
    }

    private void start(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            asked = intent;
            System.out.println("[permission] " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (allow / deny)");
            return;
        }
        System.out.println("[activity] " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getPackage())
                + (intent.getData() != null ? " " + intent.getData() : ""));
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) return;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (Throwable e) {
            System.out.println("[error] starting " + intent.getComponent() + ": " + e);
        }
    }

    /** The back key goes to the window on top: a dialog, or else the top activity. */
    private void back() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView() == topWindow()) {
                d.onBackPressed();
                return;
            }
        }
        top().onBackPressed();
    }

    /** The system's permission screen answers the activity that asked, as the platform does. */
    private void answer(boolean allow) {
        if (asked == null) throw new IllegalStateException("no permission asked");
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity.PermissionsRequest r = shadowOf(stack.get(i).get()).getLastRequestedPermission();
            if (r != null && Arrays.equals(r.requestedPermissions, names)) {
                shadowOf(stack.get(i).get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                break;
            }
        }
        asked = null;
    }

    private View topWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) if (views.get(i).isShown()) return views.get(i);
        return top().getWindow().getDecorView();
    }

    private View find(String key) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (int i = views.size() - 1; i >= 0; i--) {
            if (!views.get(i).isShown()) continue;
            View v = id != 0 ? views.get(i).findViewById(id) : null;
            if (v == null) v = byText(views.get(i), key);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + key + " on screen");
    }

    /** A tap on a text lands on the row or button that holds it. */
    private static View clickable(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : v instanceof WebView ? " " + page((WebView) v) : "";
        if (!id.isEmpty() || !text.isEmpty() || v instanceof UnityPlayer) System.out.println("[screen] " + indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static String page(WebView w) {
        ShadowWebView.LoadDataWithBaseURL html = shadowOf(w).getLastLoadDataWithBaseURL();
        return html == null ? String.valueOf(w.getUrl()) : "\"" + Html.fromHtml(html.data, 0).toString().trim().replace('\n', ' ') + "\"";
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private void snap(String file) throws Exception {
        View v = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[snap] " + file);
    }
}
