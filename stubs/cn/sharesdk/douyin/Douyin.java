// Stand-in for the share service SDK's Douyin platform (client app: com.ss.android.ugc.aweme).
package cn.sharesdk.douyin;

import cn.sharesdk.framework.Platform;

public class Douyin extends Platform {
    public static final String NAME = "Douyin";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String[] getClientPackages() {
        return new String[]{"com.ss.android.ugc.aweme"};
    }
}
