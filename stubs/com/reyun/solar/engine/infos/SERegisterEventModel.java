// Stand-in for the SolarEngine attribution SDK (com.reyun): a register event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SERegisterEventModel {
    public final String registerType;
    public final String status;
    public final JSONObject customProperties;

    public SERegisterEventModel(String registerType, String status, JSONObject customProperties) {
        this.registerType = registerType;
        this.status = status;
        this.customProperties = customProperties;
    }
}
