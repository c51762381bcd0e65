// Stand-in for the Mob SDK's privacy switches: the app overrides what the SDK may collect.
package com.mob;

public abstract class MobCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiInfo() {
        return true;
    }
}
