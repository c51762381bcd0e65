/*
 * Turns Unity calls into picker requests and picker results into Unity messages, using
 * NativeManager for the current activity, JSON conversion and sending. Options are read with
 * defaults, so a missing option falls back to no crop and no rotation. The host activity must pass
 * its activity results to handlePickerResult. That method keeps only the picker's four request
 * codes and replies through one shared callback.
 */
package com.jalsania.unity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jalsania.bridge.NativeManager;
import com.jalsania.picker.CropParam;
import com.jalsania.picker.ImagePickerKt;
import com.jalsania.picker.PickerCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Unity entry points of the image picker. A pick or capture is started with a JSON string
 * {doCrop, rotate, aspectX, aspectY, outputX, outputY}; the host activity forwards its activity
 * results to handlePickerResult, and the picked image comes back to Unity as
 * {msgkey:"key_image_picked", statusCode, path[, displayName, displayPath]} (statusCode 0 picked,
 * -1 nothing picked, -2 failed with statusDesc).
 */
public class ImagePickerWrap {
    public static final String MSG_KEY_IMAGE_PICKED = "key_image_picked";
    private static final String TAG = "ImagePickerWrap";

    /**
     * Picks an image from the gallery, cropped when doCrop is set.
     */
    public static void pickImage(String param) {
        Map<String, Object> map = NativeManager.convertToJsonMap(param);
        ImagePickerKt.pickImage(NativeManager.getActivity(), NativeManager.safeGetValue(map, "doCrop", false),
                NativeManager.safeGetValue(map, "rotate", false), cropParam(map));
    }

    /**
     * Takes a photo with the camera, cropped when doCrop is set.
     */
    public static void captureImage(String param) {
        Map<String, Object> map = NativeManager.convertToJsonMap(param);
        ImagePickerKt.captureImage(NativeManager.getActivity(), NativeManager.safeGetValue(map, "doCrop", false),
                NativeManager.safeGetValue(map, "rotate", false), cropParam(map));
    }

    /**
     * Picks an image from the gallery and answers only its path.
     */
    public static void getImagePath(String param) {
        ImagePickerKt.pickImage(NativeManager.getActivity());
    }

    private static CropParam cropParam(Map<String, Object> map) {
        // Absent keys give aspect 1 by 1 and output 0 by 0; CropParam decides what those values
        // mean.
        return new CropParam(NativeManager.safeGetValue(map, "aspectX", 1), NativeManager.safeGetValue(map, "aspectY", 1),
                NativeManager.safeGetValue(map, "outputX", 0), NativeManager.safeGetValue(map, "outputY", 0));
    }

    /**
     * Only the picker's request codes are handled; every other result is left alone.
     */
    public static void handlePickerResult(int requestCode, int resultCode, Intent data) {
        // Results from any other request return before the activity is looked up, so the host can
        // forward every result without checking its code.
        if (requestCode != ImagePickerKt.REQUEST_IMAGE_PICK && requestCode != ImagePickerKt.REQUEST_IMAGE_CROP
                && requestCode != ImagePickerKt.REQUEST_IMAGE_CAPTURE && requestCode != ImagePickerKt.REQUEST_IMAGE_GET_PATH) {
            return;
        }
        Activity activity = NativeManager.getActivity();
        // The same callback serves picks, captures and crops, so every outcome arrives under one
        // msgkey.
        ImagePickerKt.handlePickerResult(requestCode, resultCode, data, activity, callback);
    }

    private static final PickerCallback callback = new PickerCallback() {
        @Override
        public void onPickFinish(String path, Map<String, String> extMap) {
            Map<String, Object> map = new HashMap<>();
            map.put("msgkey", MSG_KEY_IMAGE_PICKED);
            // A null path is reported as -1 with an empty path, so Unity always receives a string.
            map.put("statusCode", path == null ? -1 : 0);
            map.put("path", path == null ? "" : path);
            if (extMap != null) {
                // extMap is copied last, so an entry named like a fixed key replaces that value.
                map.putAll(extMap);
            }
            NativeManager.sendMessage(NativeManager.convertToJsonString(map));
        }

        @Override
        public void onException(Exception e) {
            Log.e(TAG, "pick image error: " + e.getMessage());
            Map<String, Object> map = new HashMap<>();
            map.put("msgkey", MSG_KEY_IMAGE_PICKED);
            map.put("statusCode", -2);
            // getMessage may be null; String.valueOf then stores the text "null", so statusDesc is
            // always a string.
            map.put("statusDesc", String.valueOf(e.getMessage()));
            map.put("path", "");
            NativeManager.sendMessage(NativeManager.convertToJsonString(map));
        }
    };
}
