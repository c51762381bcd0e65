/*
 * The answer is the returned string, computed synchronously rather than sent later.
 */
package com.jalsania.sdk.common.utils.webview_v2.agreement;

import java.util.Map;

/**
 * Answers a page's get action; the result goes back to the page's callback.
 */
public interface GetActionResultListener {
    String getAction(String target, String cb, Map<String, Object> args);
}
