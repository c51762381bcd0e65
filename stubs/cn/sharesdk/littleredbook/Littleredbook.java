// Stand-in for the share service SDK's Littleredbook platform (client app: com.xingin.xhs).
package cn.sharesdk.littleredbook;

import cn.sharesdk.framework.Platform;

public class Littleredbook extends Platform {
    public static final String NAME = "Littleredbook";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String[] getClientPackages() {
        return new String[]{"com.xingin.xhs"};
    }
}
