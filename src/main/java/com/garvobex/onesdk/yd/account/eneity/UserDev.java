/*
 * Pairs the device properties with the logged-in user's info in one bean with public fields.
 */
package com.garvobex.onesdk.yd.account.eneity;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

/**
 * Device and user info handed to the account web pages as JSON.
 */
public class UserDev {
    public DeviceProperties dev;
    public BtUserInfo userInfo;
}
