/*
 * Holds one canary config entry, as Gson fills it from the list in CanaryConfigRespData.data.
 */
package com.garvobex.onesdk.frame.eneity.canary;

/**
 * One canary config. moment is when it was asked for (1 init, 2 login, 3 enter game), requestResult
 * "0" when the server answered it and "-1" when it is a cached or default copy.
 */
public class CanaryConfig {
    public String canaryId;
    public String value;
    public String moment;
    public String requestResult;

    @Override
    public String toString() {
        // Prints every field for logging; string concatenation writes a null field as the text
        // null.
        return "CanaryConfig{canaryId='" + canaryId + "', value='" + value + "', moment='" + moment
                + "', requestResult='" + requestResult + "'}";
    }
}
