// Stand-in for the SolarEngine attribution SDK (com.reyun): init result, 0 = success.
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
