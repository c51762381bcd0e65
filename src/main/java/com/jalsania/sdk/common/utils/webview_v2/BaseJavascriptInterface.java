/*
 * Runs on the WebView's JavaScript bridge thread when the page calls postMessage. The JSON object
 * is flattened into a string map, then dispatch runs on the main thread through the attached
 * BridgeWebView. attach must have run first; without a view the message is parsed and dropped.
 * Container targets stop at the SubTargetListener. Everything else reaches the ActionListener with
 * _target and _cb beside the full member map.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The object the page sees. Messages are dispatched on the main thread: the targets closeWebView,
 * pageCall and interceptBack go to the SubTargetListener, the rest to the ActionListener by _action.
 * Every member reaches the listeners as a string (objects and arrays as their JSON text).
 */
public abstract class BaseJavascriptInterface {
    /**
     * getVersion appends any subclass suffix: an extension "1" gives "2_1", and an empty one gives
     * just "2".
     */
    public static final String BRIDGE_VERSION = "2";

    private BridgeWebView webView;
    private ActionListener actionListener;
    private SubTargetListener targetListener;

    void attach(BridgeWebView webView, ActionListener actionListener, SubTargetListener targetListener) {
        this.webView = webView;
        this.actionListener = actionListener;
        this.targetListener = targetListener;
    }

    protected abstract String getExtendVersion();

    @JavascriptInterface
    public String getVersion() {
        String extendVersion = getExtendVersion();
        return TextUtils.isEmpty(extendVersion) ? BRIDGE_VERSION : BRIDGE_VERSION + "_" + extendVersion;
    }

    @JavascriptInterface
    public void postMessage(String json) {
        Log.d(BridgeWebView.TAG, "postMessage: " + json);
        final Map<String, String> data = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                // JSON null becomes a Java null and every other value becomes its text. For
                // example, {"n":1,"o":{"a":2}} gives n = "1" and o = "{"a":2}".
                data.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
            }
        } catch (JSONException | NullPointerException e) {
            Log.e(BridgeWebView.TAG, "postMessage bad message: " + json);
            // A null or malformed message is only logged, and the page gets no reply.
            return;
        }
        if (webView != null) {
            webView.runOnMain(() -> dispatch(data));
        }
    }

    private void dispatch(Map<String, String> data) {
        // Absent keys become "", which matches no case, so the string switches below never see
        // null.
        String action = valueOf(data.get("_action"));
        String target = valueOf(data.get("_target"));
        String cb = valueOf(data.get("_cb"));
        // params copies every member, including _action, _target and _cb.
        Map<String, Object> params = new HashMap<>(data);
        if (targetListener != null) {
            // With no targetListener, these three targets fall through to the action switch.
            switch (target) {
                case "closeWebView":
                    targetListener.closeWebView();
                    return;
                case "pageCall":
                    targetListener.pageCall(Boolean.parseBoolean(data.get("disableRotate")), data.get("orientation"));
                    return;
                case "interceptBack":
                    boolean intercepted = targetListener.interceptBack(webView.getUrl(), params);
                    // The page's _cb receives "true" or "false". Without a _cb nothing is sent
                    // back.
                    webView.callBackJsByLoadUrl(cb, String.valueOf(intercepted));
                    return;
                default:
                    break;
            }
        }
        if (actionListener == null) {
            return;
        }
        switch (action) {
            case "get":
                // get and post reach both overloads, the three-argument one first; go and call
                // reach only the three-argument one.
                actionListener.getAction(target, cb, params);
                actionListener.getAction(data);
                break;
            case "post":
                actionListener.postAction(target, cb, params);
                actionListener.postAction(data);
                break;
            case "go":
                actionListener.goAction(target, cb, params);
                break;
            case "call":
                actionListener.callAction(target, cb, params);
                break;
            default:
                Log.d(BridgeWebView.TAG, "unknown action " + action);
                break;
        }
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }
}
