/*
 * Single callback interface with one method, onUpdateCancel, which takes no arguments.
 */
package com.garvobex.onesdk.frame.listener;

public interface TapTapListener {
    void onUpdateCancel();
}
