// Stand-in for the share service SDK's QZone platform (client app: com.qzone).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String[] getClientPackages() {
        return new String[]{"com.qzone", "com.tencent.mobileqq"};
    }
}
