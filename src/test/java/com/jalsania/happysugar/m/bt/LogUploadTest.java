package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.garvobex.logan.R;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.frame.logan.LoganHelper;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final List<Object[]> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().initApplicationContext(activity);
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putInt("garvobexId", 100309);
        LoganHelper.getInstance().onDestroy();
        LoganHelper.getInstance().setServerUrl(BackendServer.baseUrl());
        LoganHelper.getInstance().init(activity);
        LoganHelper.getInstance().setExternalLoganListener((code, msg, id) -> results.add(new Object[]{code, msg, id}));
    }

    @Test
    public void uploadSendsTheLogAndAnswersWithItsIdThenHoldsTheTimeLimit() throws Exception {
        LoganHelper.getInstance().setPrivacyChecked(activity);
        LoganHelper.getInstance().logSDK("before upload");
        LoganHelper.getInstance().upload(activity, "u1001", false);
        NetMonitorTest.await(() -> results.size() == 1);
        assertEquals(0, results.get(0)[0]);
        assertTrue(((String) results.get(0)[2]).startsWith("LG100309"));
        BackendServer.Request upload = BackendServer.requests("/logan/upload.json").get(0);
        assertEquals("u1001", upload.headers.get("userId"));
        assertEquals(DeviceCodeUtil.getDeviceCode(activity), upload.headers.get("imei"));
        assertTrue(upload.body.contains("before upload"));

        LoganHelper.getInstance().upload(activity, "u1001", false);
        NetMonitorTest.await(() -> results.size() == 2);
        assertEquals(-1, results.get(1)[0]);
        assertEquals(activity.getString(R.string.bt_logan_upload_fail_time_limit, BackendServer.loganUploadTimeLimit), results.get(1)[1]);
        assertNull(results.get(1)[2]);
    }

    @Test
    public void uploadWhileTheLogIsShutIsRefused() throws Exception {
        LoganHelper.getInstance().onDestroy();
        LoganHelper.getInstance().upload(activity, "u1001", true);
        NetMonitorTest.await(() -> results.size() == 1);
        assertEquals(-1, results.get(0)[0]);
        assertEquals(activity.getString(R.string.bt_logan_upload_fail_sdk_not_init), results.get(0)[1]);
        assertTrue(BackendServer.requests("/logan/upload.json").isEmpty());
    }
}
