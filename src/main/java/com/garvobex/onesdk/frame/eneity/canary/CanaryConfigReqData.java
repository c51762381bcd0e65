/*
 * Request body for canary configs: the ids asked for, the caller's inputs and the device's
 * properties.
 */
package com.garvobex.onesdk.frame.eneity.canary;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class CanaryConfigReqData {
    public String[] canaryIds;
    public CanaryConfigReqInput inputs;
    public DeviceProperties device;
}
