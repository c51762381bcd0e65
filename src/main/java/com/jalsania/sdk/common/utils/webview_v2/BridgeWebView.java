/*
 * Ties a page to the SDK in both directions. The builder configures the view, attaches a
 * BaseJavascriptInterface holding the listeners and registers it under JS_OBJECT_NAME; page
 * messages then come back through runOnMain. Replies go to the page as a script call whose one
 * argument is an escaped single-quoted string. Both reply paths hop to the main thread, since
 * WebView must be used from its UI thread.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;
import com.jalsania.sdk.common.utils.webview_v2.setting.BridgeWebSettings;
import com.jalsania.sdk.common.utils.webview_v2.setting.DefaultBridgeWebSettings;

/**
 * A WebView whose page talks to the SDK through the object JS_OBJECT_NAME:
 * postMessage('{"_action":"get|post|go|call","_target":"..","_cb":"..",...}').
 */
public class BridgeWebView extends WebView {
    public static final String TAG = "BridgeWebView";
    public static final String JS_OBJECT_NAME = "BtJsBridge";

    /**
     * Bound to the main looper, so posts from bridge or worker threads run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
    }

    /**
     * Calls jsMethod('json') in the page.
     */
    public void callBackJs(String jsMethod, String json) {
        if (TextUtils.isEmpty(jsMethod)) {
            return;
        }
        // evaluateJavascript runs the call in the current page and drops its return value. For
        // example, callBackJs("onData", "it's") runs onData('it\'s').
        runOnMain(() -> evaluateJavascript(jsMethod + "('" + escape(json) + "')", null));
    }

    /**
     * Loads javascript:cb('result'); nothing when the page gave no callback.
     */
    public void callBackJsByLoadUrl(String cb, String result) {
        if (TextUtils.isEmpty(cb)) {
            return;
        }
        // Runs the same kind of call through a javascript: URL. For example, cb "back" with result
        // "true" loads javascript:back('true').
        runOnMain(() -> loadUrl("javascript:" + cb + "('" + escape(result) + "')"));
    }

    void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task runs synchronously, before this call returns.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * For a single-quoted JS string literal; backslashes first.
     */
    static String escape(String s) {
        if (s == null) {
            return "";
        }
        // Backslashes go first so the ones added for quotes and line breaks aren't doubled again.
        // The four characters a\'b become a\\\'b.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * activity becomes the view's Context and must be set. build fills every other part left null
     * with a default.
     */
    public static class BridgeWebViewBuilder {
        private Activity activity;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private BridgeWebSettings webSettings;
        private BaseJavascriptInterface javascriptInterface;
        private ActionListener actionListener;
        private SubTargetListener targetListener;

        public BridgeWebViewBuilder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public BridgeWebViewBuilder webViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public BridgeWebViewBuilder webChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public BridgeWebViewBuilder webSettings(BridgeWebSettings webSettings) {
            this.webSettings = webSettings;
            return this;
        }

        public BridgeWebViewBuilder javascriptInterface(BaseJavascriptInterface javascriptInterface) {
            this.javascriptInterface = javascriptInterface;
            return this;
        }

        public BridgeWebViewBuilder actionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public BridgeWebViewBuilder targetListener(SubTargetListener targetListener) {
            this.targetListener = targetListener;
            return this;
        }

        @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
        public BridgeWebView build() {
            BridgeWebView webView = new BridgeWebView(activity);
            // The bridge needs scripts, whatever the settings object does.
            webView.getSettings().setJavaScriptEnabled(true);
            (webSettings != null ? webSettings : new DefaultBridgeWebSettings()).toSetting(webView);
            // Without a caller's client, DefaultBridgeWebViewClient keeps http(s) in the view and
            // hands other schemes to apps.
            webView.setWebViewClient(webViewClient != null ? webViewClient : new DefaultBridgeWebViewClient());
            webView.setWebChromeClient(webChromeClient != null ? webChromeClient : new DefaultBridgeWebChromeClient());
            // Without a custom interface, an anonymous one with no extension is used, so
            // getVersion returns "2".
            BaseJavascriptInterface jsInterface = javascriptInterface != null ? javascriptInterface : new BaseJavascriptInterface() {
                @Override
                protected String getExtendVersion() {
                    return "";
                }
            };
            // attach runs before registration so the object already knows its view and listeners
            // when a page can reach it. Registered objects appear to pages loaded after this call.
            jsInterface.attach(webView, actionListener, targetListener);
            webView.addJavascriptInterface(jsInterface, JS_OBJECT_NAME);
            return webView;
        }
    }
}
