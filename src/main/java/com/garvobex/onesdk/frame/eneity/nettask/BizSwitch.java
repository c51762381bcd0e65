/*
 * Gson fills switches from a JSON object of names to integers; when the object is missing,
 * switches stays null.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import java.util.Map;

/**
 * Business switches of the channel, by name.
 */
public class BizSwitch {
    public Map<String, Integer> switches;

    @Override
    public String toString() {
        return "BizSwitch{switches=" + switches + '}';
    }
}
