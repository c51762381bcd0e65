/*
 * Field-less marker event; its class is the whole signal to subscribers.
 */
package com.garvobex.onesdk.event.oaid;

public class StartInitOaidEvent {
}
