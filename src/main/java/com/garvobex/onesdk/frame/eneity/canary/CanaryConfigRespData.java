/*
 * Parsed canary answer: a status code, a message and the list of configs.
 */
package com.garvobex.onesdk.frame.eneity.canary;

import java.util.ArrayList;

public class CanaryConfigRespData {
    public int code;
    public String message;
    public ArrayList<CanaryConfig> data;
}
