/*
 * Static entry points take JSON string parameters, pass them to the ImageUploadManager singleton,
 * and turn its callbacks into JSON messages for NativeManager.sendMessage. Each message carries a
 * "msgkey" that tells the receiver which kind of upload it answers. Plain uploads report through
 * notifyUploadResult, which sends to a registered mock listener instead of the game. Audited
 * uploads always go straight to sendMessage and put their payload under "data" rather than
 * "result".
 */
package com.jalsania.wrap;

import android.app.Activity;

import com.jalsania.bridge.NativeManager;
import com.jalsania.unity.image.ImageUploadManager;
import com.jalsania.unity.image.Logger;
import com.jalsania.unity.image.json.GsonHelper;

import java.util.HashMap;
import java.util.Map;

public class ImageUploadWrap {

    //用于通知Unity调用结果的key
    public static final String NOTIFY_MSG_KEY = "msg";
    public static final String NOTIFY_CODE_KEY = "statusCode";
    public static final String NOTIFY_DATA_KEY = "data";
    public static final String NOTIFY_RESULT_KEY = "result";
    public static final String NOTIFY_REQID_KEY = "reqId";

    /**
     * The value under "url" is read from the JSON parameter, with null passed to safeGetValue as
     * the fallback, and is given to the manager as is.
     */
    public static void setServerUrl(String param) {
        Logger.i("setServerUrl param = " + param);
        Map map = NativeManager.convertToJsonMap(param);
        String url = NativeManager.safeGetValue(map, "url", (String) null);
        ImageUploadManager.getInstance().setServerUrl(url);
    }

    /**
     * 上传图片
     */
    public static void uploadImages(String param) {
        Logger.i("uploadImages param = " + param);
        // The listener passes each result on unchanged, so success and failure both produce the
        // same message shape.
        ImageUploadManager.getInstance().uploadImagesV2(param, new ImageUploadManager.ImageUploadListener() {
            @Override
            public void onNotifyUploadResult(int statusCode, String msg, String result, String reqId) {
                notifyUploadResult(statusCode, msg, result, reqId);
            }
        });
    }

    public static void notifyUploadResult(int statusCode, String msg, String result, String reqId) {
        Map resultMap = new HashMap<>();
        // This msgkey marks replies to plain uploads; the audited path uses a different one so the
        // receiver can tell the two apart.
        resultMap.put("msgkey", "key_image_uploaded");
        resultMap.put(NOTIFY_MSG_KEY, msg);
        resultMap.put(NOTIFY_CODE_KEY, statusCode);
        resultMap.put(NOTIFY_REQID_KEY, reqId);
        resultMap.put(NOTIFY_RESULT_KEY, result);
        String resultJson = NativeManager.convertToJsonString(resultMap);
        Logger.i(resultJson);
        notifyGameOrMockResult(resultJson);
    }

    /**
     * 上传图片（带审核）
     */
    public static void uploadImageWithAudit(String param) {
        Logger.i("UploadImageWithAuditListener param = " + param);
        Activity activity = NativeManager.getActivity();
        ImageUploadManager.getInstance().uploadImageWithAudit(activity, param, new ImageUploadManager.UploadImageWithAuditListener() {
            @Override
            public void onSuccess(String data) {
                // Gson parses the JSON into a generic Object (maps, lists, numbers, strings), so
                // the map holds a structure rather than one escaped string; a status code of 0
                // marks success.
                Object obj = GsonHelper.get().fromJson(data, Object.class);
                sendResult(0, "success", obj);
            }

            @Override
            public void onFailure(int statusCode, String msg, String reqId) {
                // A failure's data holds only the reqId; it goes through JSON and back so it has
                // the same generic shape as the success payload.
                Map map = new HashMap();
                map.put(NOTIFY_REQID_KEY, reqId);
                String json = NativeManager.convertToJsonString(map);
                Object obj = GsonHelper.get().fromJson(json, Object.class);
                sendResult(statusCode, msg, obj);
            }

            private void sendResult(int code, String msg, Object obj) {
                Map map = new HashMap<>();
                map.put("msgkey", "key_image_uploaded_v3");
                map.put(NOTIFY_MSG_KEY, msg);
                map.put(NOTIFY_CODE_KEY, code);
                map.put(NOTIFY_DATA_KEY, obj);
                String resultJson = NativeManager.convertToJsonString(map);
                Logger.i(resultJson);
                // This path never consults mockResultListener.
                NativeManager.sendMessage(resultJson);
            }
        });
    }

    private static void notifyGameOrMockResult(String result) {
        // While a mock listener is set, the game gets no plain-upload results; setting it back to
        // null restores sendMessage.
        if (mockResultListener != null) {
            Logger.i("notifyUploadResult MockResult = " + result);
            mockResultListener.onMockResult(result);
        } else {
            Logger.i("notifyUploadResult GameResult = " + result);
            NativeManager.sendMessage(result);
        }
    }

    /**
     * One static slot is shared by every upload; the last listener set wins.
     */
    private static MockResultListener mockResultListener;

    public static void setMockResultListener(MockResultListener listener) {
        mockResultListener = listener;
    }

    public interface MockResultListener {
        public void onMockResult(String json);
    }
}
