/*
 * Declares no methods, so an implementation receives no callbacks through this type.
 */
package com.garvobex.onesdk.frame.listener;

public interface OnGuestUpgradeListener {
}
