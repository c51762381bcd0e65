/*
 * Receives page actions from BaseJavascriptInterface on the main thread, and every method defaults
 * to a no-op. For get and post the three-argument form is called first and the map form right
 * after, so implementing both handles each message twice.
 */
package com.jalsania.sdk.common.utils.webview_v2.agreement;

import java.util.Map;

/**
 * Page actions by their _action: get, post, go and call, with the target, the page's callback
 * name and the message's members. get and post also come as the whole message in one map.
 * Implement only what is needed.
 */
public interface ActionListener {
    default void getAction(String target, String cb, Map<String, Object> params) {
    }

    default void postAction(String target, String cb, Map<String, Object> params) {
    }

    default void goAction(String target, String cb, Map<String, Object> params) {
    }

    default void callAction(String target, String cb, Map<String, Object> params) {
    }

    default void getAction(Map<String, String> data) {
    }

    default void postAction(Map<String, String> data) {
    }
}
