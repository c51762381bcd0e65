/*
 * Holds the fixed list of canary ids that the SDK requests.
 */
package com.garvobex.onesdk.frame.eneity.canary;

public class CanaryConstant {
    /** Ids of the canary configs the SDK asks for. */
    public static final String[] CANARY_ID_ARRAY = {"sdk.login2205"};
}
