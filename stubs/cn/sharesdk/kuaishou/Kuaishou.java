// Stand-in for the share service SDK's Kuaishou platform (client app: com.smile.gifmaker).
package cn.sharesdk.kuaishou;

import cn.sharesdk.framework.Platform;

public class Kuaishou extends Platform {
    public static final String NAME = "Kuaishou";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String[] getClientPackages() {
        return new String[]{"com.smile.gifmaker", "com.kuaishou.nebula"};
    }
}
