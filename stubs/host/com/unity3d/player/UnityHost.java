/*
 * The start: plays Unity's part for this SDK under Robolectric. It launches the app as Unity does (the
 * Application, the manifest's launcher, then GameActivity), starts the backend stand-in on loopback,
 * then reads the game's calls one per line from the file named by -Dunity.script (or standard input)
 * and invokes them by reflection as Unity's Java bridge does. Listener parameters get proxies that print
 * each callback. A few more lines stand for the user's finger on the SDK's own screens:
 *   type <id> <text>     click <id or text>     swipe <id>     back     screen     snap <file.png>     wait <seconds>
 *   allow / deny (the system's permission screen)     sms <phone> <id> (types the code the backend stand-in sent)
 *   install <package> (an app on the phone: WeChat com.tencent.mm, QQ com.tencent.mobileqq, TapTap com.taptap,
 *   the gallery com.android.gallery3d with its crop screen, the camera com.android.camera2)
 *   pick <file> / photo <file> (the gallery or camera on top answers that file)     sim <operator> <number>
 *   screenshot <file> (a new picture in the image store)     meta <name> <value> (the app's manifest meta-data)
 * A call line is: Method arg... (a GameActivity method), Class.method arg... (a Wrap's static method) or
 * Getter.method arg... (a method of what a GameActivity getter such as GetSDKInstance returns); an Activity
 * parameter gets the game activity. Class.field = value sets a static setting (server.BackendServer's).
 * args are words, "quoted strings", numbers, true/false or [a,b] arrays.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {

    private static final String[] WRAP_PACKAGES = {"com.jalsania.wrap", "com.jalsania.questionnaire", "com.jalsania.screenshot",
            "com.jalsania.unity", "com.jalsania.notice", "com.jalsania.android.webview.bridge.unity", "com.garvobex.sdk.push.jiguang"};
    private static final String CROP = "com.android.camera.action.CROP";
    /** The phone's own apps that install puts on it, each with the intents it opens. */
    private static final Map<String, IntentFilter[]> APPS = new HashMap<>();
    /** A network-monitor report that the game sent (socket 7xx, patch 8xx), not the automatic one per request. */
    private static final Pattern GAME_MONITOR = Pattern.compile("eventId\\W+[78]0\\d");

    static {
        APPS.put("com.android.gallery3d", new IntentFilter[]{filter(Intent.ACTION_PICK, "content", null), filter(CROP, null, "image/*")});
        APPS.put("com.android.camera2", new IntentFilter[]{filter(MediaStore.ACTION_IMAGE_CAPTURE, null, null)});
        APPS.put("com.tencent.mobileqq", new IntentFilter[]{filter(Intent.ACTION_VIEW, "mqqopensdkapi", null)});
        APPS.put("com.taptap", new IntentFilter[]{filter(Intent.ACTION_VIEW, "taptap", null)});
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Dialog> seenDialogs = new ArrayList<>();
    private Intent asked;
    private Intent external;  // the gallery's or camera's screen on top, waiting for pick / photo / back
    private Activity externalFor;
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private int toasts;
    private int messages;
    private int requests;

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("unity.script", args[0]);
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure f : result.getFailures()) System.out.println("[host failed] " + f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The phone's image store (MediaStore's images): its newest picture is the last one taken. */
    public static class ImageStore extends ContentProvider {
        public static String newest;

        /** A picture is taken: it becomes the newest and the store's observers are told. */
        public static void take(ContentResolver resolver, String path) {
            newest = path;
            resolver.notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Always gives one row, or none before the first screenshot, with only these two
            // columns. The projection, selection, arguments and sort order are ignored, unlike
            // MediaStore, which honours them.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            if (newest != null) {
                cursor.addRow(new Object[]{newest, System.currentTimeMillis() / 1000});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores nothing and returns null, unlike MediaStore, which adds a row and returns its
            // Uri. The delete and update below likewise change nothing and report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void play() throws Exception {
        server.BackendServer.start();
        Robolectric.setupContentProvider(ImageStore.class, MediaStore.AUTHORITY);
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
            case "swipe": swipe(find(words.get(0))); return;
            case "allow": case "deny": answer(head.equals("allow")); return;
            case "install": install(words.get(0)); return;
            case "back": back(); return;
            case "screen": dump(topWindow(), ""); return;
            case "snap": snap(words.get(0)); return;
            case "wait": settle((long) (Double.parseDouble(words.get(0)) * 1000), false); return;
            case "pick": case "photo": phoneApp(head, new File(words.get(0)).getAbsoluteFile()); return;
            case "sim": sim(words.get(0), words.get(1)); return;
            case "screenshot": ImageStore.take(RuntimeEnvironment.getApplication().getContentResolver(), new File(words.get(0)).getAbsolutePath()); return;
            case "meta": meta(words.get(0), words.get(1)); return;
            default:
        }
        Object target = null;
        Class<?> cls;
        String name = head;
        if (head.contains(".")) {
            String owner = head.substring(0, head.lastIndexOf('.'));
            name = head.substring(head.lastIndexOf('.') + 1);
            Method getter = getter(owner);
            if (getter != null) {
                target = getter.invoke(game());
                cls = target.getClass();
            } else {
                cls = wrapClass(owner);
            }
            if (words.size() == 2 && words.get(0).equals("=")) {
                Field setting = cls.getField(name);
                setting.set(null, value(setting.getType(), words.get(1)));
                return;
            }
        } else {
            target = game();
            cls = target.getClass();
        }
        // The first public method with this name and this count of plain parameters wins, and the
        // words are then parsed to its parameter types. Unity's bridge instead looks the method up
        // by its name and by the types of the arguments the game passes.
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || plain(m.getParameterTypes()) != words.size()) continue;
            if (target == null && !Modifier.isStatic(m.getModifiers())) target = cls.getField("INSTANCE").get(null);
            m.setAccessible(true);
            Object result = m.invoke(target, args(m.getParameterTypes(), words));
            if (m.getReturnType() != void.class) System.out.println("[return] " + result);
            return;
        }
        throw new NoSuchMethodException(head + " with " + words.size() + " arguments");
    }

    private static int plain(Class<?>[] types) {
        int n = 0;
        for (Class<?> t : types) if (!t.isInterface() && t != Activity.class) n++;
        return n;
    }

    /** A public GameActivity method without parameters that the game calls to reach an object (GetSDKInstance). */
    private Method getter(String name) {
        for (Method m : game().getClass().getMethods()) if (m.getName().equals(name) && m.getParameterCount() == 0) return m;
        return null;
    }

    private Object[] args(Class<?>[] types, List<String> words) {
        Object[] out = new Object[types.length];
        int w = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t.isInterface()) {
                // Each callback is only printed and answers false or null, whatever the game would
                // return. In Unity the interface is implemented by the game's AndroidJavaProxy,
                // which hands the call to C# code and returns its answer. hashCode, equals and
                // toString are answered here so the proxy can sit in maps and logs.
                out[i] = Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, (p, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) return m.getName().equals("hashCode") ? System.identityHashCode(p) : m.getName().equals("equals") ? p == a[0] : t.getSimpleName();
                    System.out.println("[callback] " + t.getSimpleName() + "." + m.getName() + Arrays.deepToString(a == null ? new Object[0] : a));
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
                continue;
            }
            out[i] = t == Activity.class ? game() : value(t, words.get(w++));
        }
        return out;
    }

    private static Object value(Class<?> t, String s) {
        String[] items = s.replaceAll("^\\[|]$", "").isEmpty() ? new String[0] : s.replaceAll("^\\[|]$", "").split(",");
        if (t == int.class) return Integer.parseInt(s);
        if (t == long.class) return Long.parseLong(s);
        if (t == float.class) return Float.parseFloat(s);
        if (t == double.class) return Double.parseDouble(s);
        if (t == boolean.class) return Boolean.parseBoolean(s);
        if (t == String[].class) return items;
        if (t == int[].class) return Arrays.stream(items).mapToInt(Integer::parseInt).toArray();
        return s;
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

    private void settle(long maxMillis) throws Exception {
        settle(maxMillis, true);
    }

    /**
     * Runs the main looper, its clock in step with real time, and the app's threads until the time is up, or (untilQuiet)
     * until nothing new happens for a while and no main-thread task is due within 3 s (a splash, a dialog's timer).
     */
    private void settle(long maxMillis, boolean untilQuiet) throws Exception {
        long end = System.currentTimeMillis() + maxMillis, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (report() || next >= 0 && next < 3000) quietSince = System.currentTimeMillis();
            else if (untilQuiet && System.currentTimeMillis() - quietSince > 400) return;
            Thread.sleep(50);
        }
    }

    /** Prints what the game and the user would see; starts the activities the app started. */
    private boolean report() throws Exception {
        boolean any = false;
        if (UnityPlayer.sentMessages.size() > messages) { // UnityPlayer prints each message itself
            messages = UnityPlayer.sentMessages.size();
            any = true;
        }
        List<server.BackendServer.Request> got = server.BackendServer.requests();
        for (; requests < got.size(); requests++, any = true) {
            if (!got.get(requests).path.endsWith("/netkit/monitor") || GAME_MONITOR.matcher(got.get(requests).body).find()) System.out.println("[server] " + got.get(requests).method + " " + got.get(requests).path);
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
                // The result goes to the activity just below, and only when a result code or
                // intent was set. Android instead returns the result to the activity that started
                // this one for result. It also sends RESULT_CANCELED with no data when nothing was
                // set.
                if (i > 0 && shadowOf(a).getResultIntent() != null || i > 0 && shadowOf(a).getResultCode() != 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (!a.isDestroyed()) c.pause().stop().destroy();
                WindowManagerGlobal.getInstance().closeAll(a.getActivityToken(), a.getClass().getName(), "Activity"); // its leaked dialogs, as the platform does
                any = true;
            }
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) any |= loadPages(root);
        // every start, for a result or not, is in this one list (the request code is kept by intent)
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; any = true) start(i);
        return any;
    }

    /** The phone's web engine: each page a WebView is told to load starts, reaches 100 % and finishes. */
    private boolean loadPages(View v) {
        boolean any = false;
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pages.put(web, url))) {
                if (shadowOf(web).getWebViewClient() != null) shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
                if (shadowOf(web).getWebChromeClient() != null) shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
                if (shadowOf(web).getWebViewClient() != null) shadowOf(web).getWebViewClient().onPageFinished(web, url);
                any = true;
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) any |= loadPages(((ViewGroup) v).getChildAt(i));
        return any;
    }

    private void start(Intent intent) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            asked = intent;
            System.out.println("[permission] " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (allow / deny)");
            return;
        }
        ResolveInfo app = intent.getComponent() == null ? RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) : null;
        System.out.println("[activity] " + (intent.getComponent() != null ? intent.getComponent().getClassName() : app != null ? app.activityInfo.packageName + " " + intent.getAction()
                : intent.getAction() + " " + intent.getPackage()) + (intent.getData() != null ? " " + intent.getData() : ""));
        if (app != null && CROP.equals(intent.getAction())) {
            crop(intent);
        } else if (app != null && (Intent.ACTION_PICK.equals(intent.getAction()) || MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()))) {
            external = intent;
            externalFor = top();
            System.out.println("[" + app.activityInfo.packageName + "] " + (external.getAction().equals(Intent.ACTION_PICK) ? "pick" : "photo") + " <file> / back");
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) return;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The covered activity is only paused, never stopped, and it is not resumed when the
            // new one finishes. Android stops an activity that a full-screen one hides and resumes
            // it when it comes back on top.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (Throwable e) {
            System.out.println("[error] starting " + intent.getComponent() + ": " + e);
        }
    }

    /**
     * The back key goes to the window on top: the gallery's or camera's screen (cancelled), a dialog, or else the top
     * activity as a key press, which reaches onBackPressed only when nothing consumed it.
     */
    private void back() {
        if (external != null) {
            answerExternal(Activity.RESULT_CANCELED, null);
            return;
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView() == topWindow()) {
                d.onBackPressed();
                return;
            }
        }
        long now = SystemClock.uptimeMillis();
        top().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        top().dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** The finger drags across the view from near its right edge to near its left, as touch events through its window. */
    private static void swipe(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f, from = at[0] + v.getWidth() * 0.9f, to = at[0] + v.getWidth() * 0.1f;
        long down = SystemClock.uptimeMillis();
        View window = v.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static IntentFilter filter(String action, String scheme, String type) {
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        try {
            if (type != null) f.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        return f;
    }

    /** An app comes on the phone; the phone's own apps (APPS) then open their intents. */
    private static void install(String pkg) throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        for (IntentFilter f : APPS.getOrDefault(pkg, new IntentFilter[0])) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, f);
        }
    }

    /** The gallery answers its pick with the file; the camera writes the file to the place it was given. */
    private void phoneApp(String what, File file) throws Exception {
        String action = what.equals("pick") ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE;
        if (external == null || !external.getAction().equals(action)) throw new IllegalStateException("no " + (what.equals("pick") ? "gallery" : "camera") + " on screen");
        if (what.equals("pick")) {
            answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            return;
        }
        try (ParcelFileDescriptor out = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(external.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class), "w");
             FileOutputStream stream = new FileOutputStream(out.getFileDescriptor())) {
            stream.write(Files.readAllBytes(file.toPath()));
        }
        answerExternal(Activity.RESULT_OK, null);
    }

    private void answerExternal(int resultCode, Intent data) {
        Intent request = external;
        external = null;
        System.out.println("[finished] " + request.getAction() + (resultCode == Activity.RESULT_OK ? " answered" : " cancelled"));
        shadowOf(externalFor).receiveResult(request, resultCode, data);
    }

    /** The crop app cuts the picture's middle to the asked aspect, scales it to the asked size and writes it out. */
    private void crop(Intent intent) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bitmap picture;
        try (ParcelFileDescriptor in = resolver.openFileDescriptor(intent.getData(), "r")) {
            picture = BitmapFactory.decodeFileDescriptor(in.getFileDescriptor());
        }
        int aspectX = Math.max(1, intent.getIntExtra("aspectX", 1)), aspectY = Math.max(1, intent.getIntExtra("aspectY", 1));
        int w = Math.min(picture.getWidth(), picture.getHeight() * aspectX / aspectY), h = w * aspectY / aspectX;
        Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
        if (intent.getIntExtra("outputX", 0) > 0 && intent.getIntExtra("outputY", 0) > 0) {
            cut = Bitmap.createScaledBitmap(cut, intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0), true);
        }
        try (ParcelFileDescriptor out = resolver.openFileDescriptor(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class), "w");
             FileOutputStream stream = new FileOutputStream(out.getFileDescriptor())) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        System.out.println("[finished] " + CROP + " answered " + cut.getWidth() + "x" + cut.getHeight());
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent());
    }

    /** A carrier SIM in the phone: its operator code (46000 China Mobile, ...) and number. */
    private static void sim(String operator, String number) {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setLine1Number(number);
    }

    /** One of the app's manifest meta-data, typed as aapt types a manifest value. */
    private static void meta(String name, String value) {
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        if (value.equals("true") || value.equals("false")) metaData.putBoolean(name, Boolean.parseBoolean(value));
        else if (value.matches("-?\\d+")) metaData.putInt(name, Integer.parseInt(value));
        else metaData.putString(name, value);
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
