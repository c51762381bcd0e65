package com.garvobex.onesdk.yd.account.thirdlogin.taptap.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.entity.TaptapTestRespData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account server whether the TapTap account of the last TapTap login (its token
 * arguments) is qualified for the test version.
 */
public class TaptapLoginTask {
    private static final String TAPTAP_TEST_CHECK = "/thirdPartLogin/taptap/checkTest";

    public static void checkTaptapInTest(Args args, OkHttpCallBack callBack) {
        NativeLoginTask task = NativeLoginTask.getInstance();
        String url = HostUtil.getInstance().getYdAccountUrl(TAPTAP_TEST_CHECK) + task.getUrlEnd();
        Map<String, Object> body = new HashMap<>();
        body.put("gameId", BtUtil.getInstance().getGameId());
        body.put("ext", args);
        body.put("operateParams", task.getBaseOperateParam());
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(body), callBack, TaptapTestRespData.class);
    }
}
