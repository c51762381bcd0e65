/*
 * A bare completion signal: onFinal carries no result, error or data.
 */
package com.garvobex.logan.sdk.listener;

public interface OnShellLogcatListener {
    void onFinal();
}
