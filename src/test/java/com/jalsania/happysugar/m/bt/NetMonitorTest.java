package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsania.yunwei.netkite.core.QiniuConfig;
import com.jalsania.yunwei.netkite.core.QiniuHttpmonitors;
import com.jalsania.yunwei.netkite.core.dao.QiniuEventDataDao;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuPatchData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuSocketData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        QiniuConfig.setQiniuUrl(null);
        QiniuHttpmonitors.instance = null;
    }

    @Test
    public void socketAndPatchDataArePosted() throws Exception {
        QiniuSocketData socket = new QiniuSocketData();
        socket.setEventId(QiniuHttpmonitors.QiniuEvent.SocketEvent.getEventId());
        socket.setEventName(QiniuHttpmonitors.QiniuEvent.SocketEvent.getEventName());
        socket.setGameId("s1");
        socket.setHost_ip("10.0.0.8");
        socket.setSpend_time(35);
        QiniuHttpmonitors.getInstance(app).trackSocketData(socket);
        QiniuPatchData patch = new QiniuPatchData();
        patch.setEventId(QiniuHttpmonitors.QiniuEvent.PatchFailEvent.getEventId());
        patch.setEventName(QiniuHttpmonitors.QiniuEvent.PatchFailEvent.getEventName());
        patch.setGameId("s1");
        patch.setUrl("http://cdn/patch.zip");
        QiniuHttpmonitors.getInstance(app).trackPatchData(patch);

        await(() -> BackendServer.requests("/netkit/monitor").size() == 2);
        List<BackendServer.Request> posts = BackendServer.requests("/netkit/monitor");
        String all = posts.get(0).body + posts.get(1).body;
        assertTrue(all.contains("10.0.0.8"));
        assertTrue(all.contains("patch.zip"));
        JsonObject first = JsonParser.parseString(posts.get(0).body).getAsJsonObject();
        assertEquals(app.getPackageName(), first.get("name").getAsString());
    }

    @Test
    public void failedPostIsKeptAndSentLater() throws Exception {
        BackendServer.stop();
        QiniuSocketData socket = new QiniuSocketData();
        socket.setEventId(QiniuHttpmonitors.QiniuEvent.SocketFailEvent.getEventId());
        socket.setEventName(QiniuHttpmonitors.QiniuEvent.SocketFailEvent.getEventName());
        socket.setGameId("s2");
        socket.setHost_ip("10.0.0.9");
        QiniuHttpmonitors.getInstance(app).trackSocketData(socket);
        await(() -> QiniuEventDataDao.getInstance(app).queryForAllByUpdateTime().size() == 1);

        BackendServer.start();
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        await(() -> BackendServer.requests("/netkit/monitor").size() == 1);
        JsonArray sent = JsonParser.parseString(BackendServer.requests("/netkit/monitor").get(0).body).getAsJsonArray();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getAsJsonObject().get("qiNiuData").getAsString().contains("10.0.0.9"));
        await(() -> QiniuEventDataDao.getInstance(app).queryForAllByUpdateTime().isEmpty());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }
}
