// Stand-in for the SolarEngine attribution SDK's settings (com.reyun).
package com.reyun.solar.engine;

/**
 * The builder and the setters only store these settings, and the only one this stub reads is the
 * attribution listener, which SolarEngineManager.initialize uses. Logging, debug mode and the
 * OAID, IMEI and Android ID switches therefore change nothing here, unlike the real SDK, where
 * these settings take effect.
 */
public class SolarEngineConfig {
    boolean logEnabled;
    boolean debugModel;
    boolean oaidEnabled;
    boolean imeiEnabled;
    boolean androidIdEnabled;
    OnAttributionListener attributionListener;

    public void setDebugModel(boolean debug) {
        debugModel = debug;
    }

    public void setOnAttributionListener(OnAttributionListener listener) {
        attributionListener = listener;
    }

    public static class Builder {
        private final SolarEngineConfig config = new SolarEngineConfig();

        public Builder logEnabled() {
            config.logEnabled = true;
            return this;
        }

        public Builder isDebugModel(boolean debug) {
            config.debugModel = debug;
            return this;
        }

        public Builder isOAIDEnabled(boolean enabled) {
            config.oaidEnabled = enabled;
            return this;
        }

        public Builder isImeiEnabled(boolean enabled) {
            config.imeiEnabled = enabled;
            return this;
        }

        public Builder isAndroidIDEnabled(boolean enabled) {
            config.androidIdEnabled = enabled;
            return this;
        }

        public SolarEngineConfig build() {
            return config;
        }
    }
}
