/*
 * Tests the image upload wrapper against the local BackendServer under Robolectric. Each test
 * builds a request JSON that points at a small file written into an activity's cache. It then
 * calls ImageUploadWrap directly or through GameActivity and inspects the JsonObject that
 * Support.answer returns for the upload key. setUp must run first because it starts the server,
 * writes the file and points the wrapper at the server's base URL. The batch path and the audit
 * path, which also PUTs the file to storage and checks an upload ticket, are tested for success,
 * missing files, a missing data field and a retried storage failure.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalsania.wrap.ImageUploadWrap;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {
    private File image;

    @Before
    public void setUp() throws Exception {
        Support.startServer();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        image = new File(activity.getCacheDir(), "shot.png");
        // The file only needs to exist and have known content; the audit test later compares the
        // stored bytes with exactly these bytes.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The URL is wrapped in a JSON object and ends in a slash; the missing-data test replaces
        // it with a /nodata prefix, so each test relies on setUp setting it again.
        ImageUploadWrap.setServerUrl("{\"url\":\"" + BackendServer.baseUrl() + "/\"}");
    }

    /**
     * Batch request for one file under imgId i1, with needCheck false and reqId r1; the answers
     * echo r1, and it also appears as a segment of the stored file path.
     */
    private static String batchRequest(String path) {
        return "{\"appCode\":\"demoapp\",\"reqId\":\"r1\",\"userId\":\"u1\",\"sign\":\"s\",\"timestamp\":\"1700000000\",\"needCheck\":false,"
                + "\"uploadFiles\":[{\"imgId\":\"i1\",\"imgPath\":\"" + path + "\"}]}";
    }

    /**
     * Audit request: it carries zctoken instead of sign and timestamp, has needCheck true and
     * reqId r2, and gives each file a url that the answer is expected to echo back unchanged.
     */
    private static String auditRequest(String path) {
        return "{\"appCode\":\"demoapp\",\"reqId\":\"r2\",\"zctoken\":\"zc-token\",\"userId\":\"u1\",\"needCheck\":true,"
                + "\"uploadFiles\":[{\"imgId\":\"i1\",\"imgPath\":\"" + path + "\",\"url\":\"game://i1\"}]}";
    }

    @Test
    public void uploadImagesAnswersTheStoredFiles() {
        JsonObject answer = Support.answer("key_image_uploaded", () -> ImageUploadWrap.uploadImages(batchRequest(image.getPath())));
        assertEquals(0, answer.get("statusCode").getAsInt());
        assertEquals("r1", answer.get("reqId").getAsString());
        assertTrue(answer.get("result").getAsString().contains("/files/img/r1/"));
    }

    @Test
    public void gameActivityUploadImageAnswersItsListener() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The listener folds code, reqId and data into one string, so the assertion below can
        // check for something like "0 r1 " followed by the stored location.
        game.InitUploadImage(BackendServer.baseUrl(), (code, msg, data, reqId) -> results.add(code + " " + reqId + " " + data));
        game.UploadImage(batchRequest(image.getPath()));
        // The upload answers asynchronously, so the test waits until the listener has fired at
        // least once.
        Support.await(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("0 r1 ") && results.get(0).contains("/files/img/r1/"));
    }

    @Test
    public void uploadImagesReportsMissingFileAndAnswerWithoutData() {
        // -4 is the status the batch path answers when imgPath names a file that does not exist.
        assertEquals(-4, Support.answer("key_image_uploaded",
                () -> ImageUploadWrap.uploadImages(batchRequest(image.getPath() + ".gone"))).get("statusCode").getAsInt());

        // Adds a batch-upload route under /nodata whose answer has code 0 and message ok but no
        // data, then points the wrapper there; the expected -5 with msg "ok,respData=null" joins
        // the server message with the absent data.
        BackendServer.route("/nodata/pic/v2/batch-upload", r -> BackendServer.o("code", 0, "message", "ok"));
        ImageUploadWrap.setServerUrl("{\"url\":\"" + BackendServer.baseUrl() + "/nodata\"}");
        JsonObject answer = Support.answer("key_image_uploaded", () -> ImageUploadWrap.uploadImages(batchRequest(image.getPath())));
        assertEquals(-5, answer.get("statusCode").getAsInt());
        assertEquals("ok,respData=null", answer.get("msg").getAsString());
    }

    @Test
    public void uploadWithAuditSendsTheFileToCloudStorage() throws Exception {
        // The audit path answers under its own key, key_image_uploaded_v3, and nests its fields
        // under data.
        JsonObject answer = Support.answer("key_image_uploaded_v3", () -> ImageUploadWrap.uploadImageWithAudit(auditRequest(image.getPath())));
        assertEquals(0, answer.get("statusCode").getAsInt());
        JsonObject data = answer.getAsJsonObject("data");
        assertEquals("r2", data.get("reqId").getAsString());
        JsonArray files = data.getAsJsonArray("uploadFiles");
        assertEquals("game://i1", files.get(0).getAsJsonObject().get("url").getAsString());
        // One audited file leads to exactly one upload ticket check.
        assertEquals(1, BackendServer.requests("/pic/v1/uploadTicket/check").size());
        // The storage upload is the first PUT the server recorded; its path is then fetched back
        // with a GET to prove the bytes were stored as written.
        String stored = BackendServer.requests().stream().filter(r -> "PUT".equals(r.method)).findFirst().get().path;
        try (InputStream in = new URL(BackendServer.baseUrl() + stored).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void uploadWithAuditRetriesAFailedStorageUpload() {
        // A one-element array lets the lambda count calls; the route throws on the first PUT and
        // answers normally on every later one.
        int[] puts = {0};
        BackendServer.route("/i1.png", r -> {
            if (puts[0]++ == 0) {
                throw new IOException("storage busy");
            }
            return BackendServer.o("code", 0);
        });
        // Points the storage client at a /flaky prefix on the same server before the upload
        // starts.
        CosXmlServiceConfig.setEndpoint(BackendServer.baseUrl() + "/flaky");
        JsonObject answer = Support.answer("key_image_uploaded_v3", () -> ImageUploadWrap.uploadImageWithAudit(auditRequest(image.getPath())));
        assertEquals(0, answer.get("statusCode").getAsInt());
        // Two calls mean the first PUT failed with "storage busy" and a second attempt succeeded,
        // which is why the overall status is still 0.
        assertEquals(2, puts[0]);
    }

    @Test
    public void uploadWithAuditRefusesMissingFile() {
        JsonObject answer = Support.answer("key_image_uploaded_v3",
                () -> ImageUploadWrap.uploadImageWithAudit(auditRequest(image.getPath() + ".gone")));
        // 1003 is the audit path's status for a missing file; unlike the batch path, the answer
        // still carries data with the reqId.
        assertEquals(1003, answer.get("statusCode").getAsInt());
        assertEquals("r2", answer.getAsJsonObject("data").get("reqId").getAsString());
    }
}
