/*
 * Overrides three MobCustomController switches to return a constant false; every switch not
 * overridden here keeps the parent's behavior.
 */
package com.garvobex.onesdk.share.utils;

import com.mob.MobCustomController;

/**
 * Privacy switches handed to MobSDK with the policy grant: the share service may not read
 * location, phone state or Wi-Fi data.
 */
public class MyCustomController extends MobCustomController {
    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }

    @Override
    public boolean isCanUseWifiInfo() {
        return false;
    }
}
