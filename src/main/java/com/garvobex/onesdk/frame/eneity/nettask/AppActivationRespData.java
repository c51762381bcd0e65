/*
 * Answer of OneSdkServerTask.operateActivation, holding only the firstActivation flag.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class AppActivationRespData {
    public boolean firstActivation;
}
