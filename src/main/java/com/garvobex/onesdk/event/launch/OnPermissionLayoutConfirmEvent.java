/*
 * Field-less marker event; subscribers match it by its class alone.
 */
package com.garvobex.onesdk.event.launch;

public class OnPermissionLayoutConfirmEvent {
}
