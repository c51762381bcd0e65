/*
 * Bridges push functions to NativeManager. Each static entry point takes a string, reads any
 * arguments it needs from it as JSON, and calls the JiguangPushManager singleton with
 * NativeManager's activity. Asynchronous results return through the static listener installed by
 * init. That listener builds a map with msgkey, statusCode and a statusDesc of the form "code =
 * N", converts it with NativeManager.convertToJsonString and passes it to
 * NativeManager.sendMessage. isNotificationEnabled and getToken instead return their values
 * directly, and results are reported only after init has set the listener and started the manager.
 */
package com.garvobex.sdk.push.jiguang;

import com.jalsania.bridge.NativeManager;
import com.garvobex.sdk.push.jiguang.listener.JiguangPushListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JiguangPushWrap {
    /**
     * Sent as msgkey so the receiver can tell which request a message answers; KEY_GET_REGISTER_ID
     * is used by getClientId.
     */
    public static final String KEY_SET_ALIAS = "key_sdk_set_alias";
    public static final String KEY_DELETE_ALIAS = "key_sdk_delete_alias";
    public static final String KEY_GET_ALIAS = "key_sdk_get_alias";
    public static final String KEY_ADD_TAG = "key_sdk_add_tag";
    public static final String KEY_DELETE_TAG = "key_sdk_delete_tag";
    public static final String KEY_CLEAN_TAG = "key_sdk_clean_tag";
    public static final String KEY_GET_ALL_TAG = "key_sdk_get_all_tag";
    public static final String KEY_CHECK_TAG_BIND = "key_sdk_check_tag_bind";
    public static final String KEY_GET_REGISTER_ID = "key_sdk_get_client_id";

    private static final String RESULT_KEY_CODE = "statusCode";
    private static final String RESULT_KEY_DESC = "statusDesc";

    /**
     * A single static listener is shared by all requests. Set, delete and clean results carry only
     * the status, while get results add the alias, the tag set or the bind state.
     */
    private static final JiguangPushListener listener = new JiguangPushListener() {
        @Override
        public void setAlias(int statusCode) {
            sendResult(KEY_SET_ALIAS, statusCode);
        }

        @Override
        public void deleteAlias(int statusCode) {
            sendResult(KEY_DELETE_ALIAS, statusCode);
        }

        @Override
        public void getAlias(int statusCode, String alias) {
            Map<String, Object> message = new HashMap<>();
            message.put("msgkey", KEY_GET_ALIAS);
            message.put(RESULT_KEY_CODE, statusCode);
            message.put(RESULT_KEY_DESC, "code = " + statusCode);
            message.put("alias", alias);
            NativeManager.sendMessage(NativeManager.convertToJsonString(message));
        }

        @Override
        public void addTag(int statusCode) {
            sendResult(KEY_ADD_TAG, statusCode);
        }

        @Override
        public void deleteTag(int statusCode) {
            sendResult(KEY_DELETE_TAG, statusCode);
        }

        @Override
        public void cleanTag(int statusCode) {
            sendResult(KEY_CLEAN_TAG, statusCode);
        }

        @Override
        public void getAllTag(int statusCode, Set<String> tags) {
            Map<String, Object> message = new HashMap<>();
            message.put("msgkey", KEY_GET_ALL_TAG);
            message.put(RESULT_KEY_CODE, statusCode);
            message.put(RESULT_KEY_DESC, "code = " + statusCode);

            // The tag set is serialized with Gson into a JSON array string and stored in the map
            // as a string value, not as a list. Example: tags a and b become the string ["a","b"],
            // in the set's iteration order.
            message.put("tags", new Gson().toJson(tags));
            NativeManager.sendMessage(NativeManager.convertToJsonString(message));
        }

        @Override
        public void checkTagBindState(int statusCode, boolean isBind) {
            Map<String, Object> message = new HashMap<>();
            message.put("msgkey", KEY_CHECK_TAG_BIND);
            message.put(RESULT_KEY_CODE, statusCode);
            message.put(RESULT_KEY_DESC, "code = " + statusCode);
            message.put("isBind", isBind ? "0" : "1");
            NativeManager.sendMessage(NativeManager.convertToJsonString(message));
        }
    };

    /**
     * Shared builder for results that carry only a status; the description is the code in text, so
     * statusCode 0 gives statusDesc "code = 0".
     */
    public static void sendResult(String msgKey, int statusCode) {
        Map<String, Object> message = new HashMap<>();
        message.put("msgkey", msgKey);
        message.put(RESULT_KEY_CODE, statusCode);
        message.put(RESULT_KEY_DESC, "code = " + statusCode);
        NativeManager.sendMessage(NativeManager.convertToJsonString(message));
    }

    /**
     * 初始化
     *
     * @param data
     */
    public static void init(String data) {
        // Setting the listener here means results from later alias and tag calls reach
        // NativeManager; without it pushListener drops them because cbListener is null.
        JiguangPushManager.getInstance().setListener(listener);
        JiguangPushManager.getInstance().init(NativeManager.getActivity());
    }

    public static void getClientId(String data){
        // The status is reported as 0 in every case, even when push is disabled and the ID comes
        // back empty.
        String clientId = JiguangPushManager.getInstance().getRegistrationId(NativeManager.getActivity());
        Map<String, Object> message = new HashMap<>();
        message.put("msgkey", KEY_GET_REGISTER_ID);
        message.put(RESULT_KEY_CODE, 0);
        message.put(RESULT_KEY_DESC, "code = " + 0);
        message.put("clientId", clientId);
        NativeManager.sendMessage(NativeManager.convertToJsonString(message));
    }

    /**
     * 设置别名
     */
    public static void bindAlias(String data) {
        // Expects a JSON object whose alias value is a string. A missing key yields null, and a
        // non-string value throws ClassCastException.
        Map<String, Object> map = NativeManager.convertToJsonMap(data);
        String alias = (String) map.get("alias");
        JiguangPushManager.getInstance().setAlias(NativeManager.getActivity(), alias);
    }

    /**
     * 删除别名
     */
    public static void unBindAlias(String data) {
        // The data argument is ignored; the result arrives through the listener's deleteAlias
        // under KEY_DELETE_ALIAS.
        JiguangPushManager.getInstance().deleteAlias(NativeManager.getActivity());
    }

    /**
     * 获取别名
     */
    public static void getAlias(String data) {
        JiguangPushManager.getInstance().getAlias(NativeManager.getActivity());
    }

    /**
     * 添加标签
     */
    public static void setTag(String data) {
        Map<String, Object> map = NativeManager.convertToJsonMap(data);
        // Same contract as bindAlias, with the value read under the tag key.
        String tag = (String) map.get("tag");
        JiguangPushManager.getInstance().addTags(NativeManager.getActivity(), tag);
    }

    /**
     * 删除标签
     */
    public static void deleteTag(String data) {
        Map<String, Object> map = NativeManager.convertToJsonMap(data);
        String tag = (String) map.get("tag");
        JiguangPushManager.getInstance().deleteTags(NativeManager.getActivity(), tag);
    }

    /**
     * 清空标签
     */
    public static void cleanTag(String data) {
        JiguangPushManager.getInstance().cleanTags(NativeManager.getActivity());
    }

    /**
     * 获取所有tag
     */
    public static void getAllTag(String data) {
        JiguangPushManager.getInstance().getAllTags(NativeManager.getActivity());
    }

    /**
     * 检查标签
     */
    public static void checkTagBindState(String data) {
        Map<String, Object> map = NativeManager.convertToJsonMap(data);
        String tag = (String) map.get("tag");
        JiguangPushManager.getInstance().checkTagBindState(NativeManager.getActivity(), tag);
    }

    /**
     * Returns the state to the caller directly instead of sending a message; it is also false when
     * push is disabled.
     */
    public static boolean isNotificationEnabled(String data) {
        return JiguangPushManager.getInstance().isNotificationEnabled(NativeManager.getActivity());
    }

    public static void goToNotificationSetting(String data) {
        JiguangPushManager.getInstance().goToAppNotificationSettings(NativeManager.getActivity());
    }

    /**
     * 清空系统Notification
     */
    public static void clearNotificationBar(String data) {
        JiguangPushManager.getInstance().clearNotificationBar(NativeManager.getActivity());
    }

    /**
     * Returns the token directly; it is an empty string when push is disabled.
     */
    public static String getToken(String data) {
        return JiguangPushManager.getInstance().getToken(NativeManager.getActivity());
    }

}
