/*
 * Wraps the JPush client API behind a lazily created singleton that every operation reaches
 * through getInstance. Each call first checks the manifest flag read by isEnablePush, and when
 * push is turned off it does nothing or returns an empty or false value. Alias and tag operations
 * are asynchronous. A sequence number is passed to JPushInterface, JiguangPushReceiver later
 * delivers a JPushMessage carrying it to pushListener, and the sequence decides which method of
 * the listener stored by setListener gets the result. Results reach that listener only after init
 * has registered pushListener with the receiver.
 */
package com.garvobex.sdk.push.jiguang;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.garvobex.sdk.push.jiguang.listener.JiguangPushListener;
import com.garvobex.sdk.push.jiguang.util.ManifestUtil;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送管理器
 */
public class JiguangPushManager {
    /**
     * Manifest meta-data key checked by isEnablePush. When it is absent the default is true, so
     * push stays enabled unless the key is explicitly set to false.
     */
    public static final String MANIFEST_KEY_JIGUANG_PUSH_ENABLE = "sdkJiguangPushEnable";

    /**
     * Sequence numbers tag each asynchronous request, and pushListener routes a result by matching
     * its sequence against these values. A request sent with any other number through the
     * overloads that take one therefore produces no listener callback.
     */
    public static final int SEQUENCE_SET_ALIAS = 1;
    public static final int SEQUENCE_DELETE_ALIAS = 2;
    public static final int SEQUENCE_GET_ALIAS = 3;
    public static final int SEQUENCE_ADD_TAG = 4;
    public static final int SEQUENCE_DELETE_TAG = 5;
    public static final int SEQUENCE_CLEAN_TAG = 6;
    public static final int SEQUENCE_GET_ALL_TAG = 7;
    public static final int SEQUENCE_CHECK_BIND_TAG = 8;

    public static final String TAG = "JiguangPushManager";

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once, with class initialization providing thread safety.
     */
    private static class SingletonHolder {
        private static final JiguangPushManager INSTANCE = new JiguangPushManager();
    }

    /**
     * 获取极光推送实例
     */
    public static JiguangPushManager getInstance() {
        return JiguangPushManager.SingletonHolder.INSTANCE;
    }

    private JiguangPushManager() {
    }


    /**
     * Read on every callback, so it may be set or replaced at any time; while it is null, routed
     * results are simply dropped.
     */
    private JiguangPushListener cbListener;

    /**
     * 初始化
     */
    public void init(Context context) {
        Log.d(TAG, "init");
        // With the flag off, neither the SDK nor pushListener is set up, so later alias and tag
        // calls also return early and no results arrive.
        if (!isEnablePush(context)) {
            return;
        }
        // Debug logging is turned on for any debugConfig meta-data value other than 3, including
        // when the key is missing and the default 0 applies.
        if (ManifestUtil.getIntMetaData(context, "debugConfig", 0) != 3) {
            setDebugMode(true);
        }
        // The SDK is started before pushListener is attached, and the attachment happens on every
        // init call that passes the enable check.
        JPushInterface.init(context);
        JiguangPushReceiver.addListener(pushListener);
    }


    /**
     * 设置开启日志
     * @param enable
     */
    public void setDebugMode(boolean enable) {
        Log.d(TAG, "setDebugMode = " + enable);
        JPushInterface.setDebugMode(enable);
    }
    /**
     * 获取registrationId 用于针对指定设备推送消息
     * @param context
     * @return
     */
    public String getRegistrationId(Context context) {
        // Returns an empty string, not null, when push is disabled.
        if (!isEnablePush(context)) {
            return "";
        }
        String regId = JPushInterface.getRegistrationID(context);
        Log.d(TAG, "getRegistrationId = " + regId);
        return regId;
    }

    /**
     * 设置别名
     * @param context
     * @param alias
     */
    public void setAlias(Context context, String alias) {
        // The convenience overloads fix the sequence to the matching constant, which is what lets
        // pushListener route the result.
        setAlias(context, SEQUENCE_SET_ALIAS, alias);
    }

    /**
     * 设置别名
     * @param context
     * @param sequence
     * @param alias
     */
    public void setAlias(Context context, int sequence, String alias) {
        // Logging happens before the enable check, so the call is logged even when push is off and
        // nothing is sent.
        Log.d(TAG, "setAlias sequence = " + sequence + ", alias = " + alias);
        if (!isEnablePush(context)) {
            return;
        }
        JPushInterface.setAlias(context, sequence, alias);
    }

    /**
     * 删除别名
     * @param context
     */
    public void deleteAlias(Context context) {
        deleteAlias(context, SEQUENCE_DELETE_ALIAS);
    }

    /**
     * 删除别名
     * @param context
     * @param sequence
     */
    public void deleteAlias(Context context, int sequence) {
        Log.d(TAG, "deleteAlias sequence = " + sequence);
        if (!isEnablePush(context)) {
            return;
        }
        JPushInterface.deleteAlias(context, sequence);
    }

    /**
     * 获取别名
     * @param context
     */
    public void getAlias(Context context) {
        getAlias(context, SEQUENCE_GET_ALIAS);
    }

    /**
     * 获取别名
     * @param context
     * @param sequence
     */
    public void getAlias(Context context, int sequence) {
        Log.d(TAG, "getAlias sequence = " + sequence);
        if (!isEnablePush(context)) {
            return;
        }
        JPushInterface.getAlias(context, sequence);
    }

    /**
     * 为用户添加指定标签
     * @param context
     * @param tags
     */
    public void addTags(Context context, Set<String> tags) {
        addTags(context, SEQUENCE_ADD_TAG, tags);
    }

    /**
     * 为用户添加指定标签
     * @param context
     * @param sequence
     * @param tags
     */
    public void addTags(Context context, int sequence, Set<String> tags) {
        Log.d(TAG, "addTags sequence = " + sequence + ", tags = " + tags);
        if (!isEnablePush(context)) {
            return;
        }
        // The set is passed on as given; the outcome comes back through onTagOperatorResult
        // carrying this sequence.
        JPushInterface.addTags(context, sequence, tags);
    }

    /**
     * 为用户添加指定标签
     * @param context
     * @param tag
     */
    public void addTags(Context context, String tag) {
        addTags(context, SEQUENCE_ADD_TAG, tag);
    }

    /**
     * 为用户添加指定标签
     * @param context
     * @param sequence
     * @param tag
     */
    public void addTags(Context context, int sequence, String tag) {
        Log.d(TAG, "addTags sequence = " + sequence + ", tag = " + tag);
        if (!isEnablePush(context)) {
            return;
        }
        // The single tag is wrapped in a new one-element mutable set, the form
        // JPushInterface.addTags takes.
        JPushInterface.addTags(context, sequence, new HashSet<>(Collections.singletonList(tag)));
    }

    /**
     * 删除用户指定标签
     * @param context
     * @param tag
     */
    public void deleteTags(Context context, String tag) {
        deleteTags(context, SEQUENCE_DELETE_TAG, tag);
    }

    /**
     * 删除用户指定标签
     * @param context
     * @param sequence
     * @param tag
     */
    public void deleteTags(Context context, int sequence, String tag) {
        Log.d(TAG, "deleteTags sequence = " + sequence + ", tag = " + tag);
        if (!isEnablePush(context)) {
            return;
        }
        JPushInterface.deleteTags(context, sequence, new HashSet<>(Collections.singletonList(tag)));
    }

    /**
     * 清空用户所有标签
     * @param context
     */
    public void cleanTags(Context context) {
        cleanTags(context, SEQUENCE_CLEAN_TAG);
    }

    /**
     * 清空用户所有标签
     * @param context
     * @param sequence
     */
    public void cleanTags(Context context, int sequence) {
        Log.d(TAG, "cleanTags sequence = " + sequence);
        if (!isEnablePush(context)) {
            return;
        }
        // Completes asynchronously; with the default sequence the outcome arrives at
        // cbListener.cleanTag.
        JPushInterface.cleanTags(context, sequence);
    }

    /**
     * 获取用户所有标签
     * @param context
     */
    public void getAllTags(Context context) {
        getAllTags(context, SEQUENCE_GET_ALL_TAG);
    }

    /**
     * 获取用户所有标签
     * @param context
     * @param sequence
     */
    public void getAllTags(Context context, int sequence) {
        Log.d(TAG, "getAllTags sequence = " + sequence);
        if (!isEnablePush(context)) {
            return;
        }
        JPushInterface.getAllTags(context, sequence);
    }

    /**
     * 查看用户标签绑定状态
     * @param context
     * @param tag
     */
    public void checkTagBindState(Context context, String tag) {
        checkTagBindState(context, SEQUENCE_CHECK_BIND_TAG,tag);
    }

    /**
     * 查看用户标签绑定状态
     * @param context
     * @param sequence
     * @param tag
     */
    public void checkTagBindState(Context context, int sequence, String tag) {
        Log.d(TAG, "getAllTags sequence = " + sequence + ",tag = " + tag);
        if (!isEnablePush(context)) {
            return;
        }
        // The result comes back through onCheckTagOperatorResult, which forwards the error code
        // and bound state only for SEQUENCE_CHECK_BIND_TAG.
        JPushInterface.checkTagBindState(context, sequence, tag);
    }

    /**
     * 获取通知栏是否开启
     * @param context
     * @return
     */
    public boolean isNotificationEnabled(Context context) {
        if (!isEnablePush(context)) {
            return false;
        }
        int result = JPushInterface.isNotificationEnabled(context);
        Log.d(TAG, "isNotificationEnabled result = " + result);
        // JPushInterface reports an int and only 1 is treated as enabled, so any other value
        // yields false, as does a disabled push flag.
        return result == 1;
    }

    /**
     * 跳转至应用通知栏设置界面
     * @param context
     */
    public void goToAppNotificationSettings(Context context) {
        Log.d(TAG, "goToAppNotificationSettings");
        if (!isEnablePush(context)) {
            return;
        }
        JPushInterface.goToAppNotificationSettings(context);
    }

    /**
     * Registered with JiguangPushReceiver by init. It converts each JPushMessage into a call on
     * cbListener, passing the message's error code as the status.
     */
    private final JiguangPushReceiver.PushListener pushListener = new JiguangPushReceiver.PushListener() {
        @Override
        public void onCheckTagOperatorResult(JPushMessage jPushMessage) {
            // Only results sent with SEQUENCE_CHECK_BIND_TAG are forwarded; others are dropped.
            int sequence = jPushMessage.getSequence();
            if (sequence != SEQUENCE_CHECK_BIND_TAG) {
                return;
            }
            boolean state = jPushMessage.getTagCheckStateResult();
            if (cbListener != null) {
                cbListener.checkTagBindState(jPushMessage.getErrorCode(), state);
            }
        }

        @Override
        public void onTagOperatorResult(JPushMessage jPushMessage) {
            int sequence = jPushMessage.getSequence();
            int errorCode = jPushMessage.getErrorCode();
            // Any sequence without a case is ignored. Tags are read from the message only for the
            // get-all request.
            switch (sequence) {
                case SEQUENCE_ADD_TAG:
                    if (cbListener != null) {
                        cbListener.addTag(errorCode);
                    }
                    break;
                case SEQUENCE_DELETE_TAG:
                    if (cbListener != null) {
                        cbListener.deleteTag(errorCode);
                    }
                    break;
                case SEQUENCE_CLEAN_TAG:
                    if (cbListener != null) {
                        cbListener.cleanTag(errorCode);
                    }
                    break;
                case SEQUENCE_GET_ALL_TAG:
                    Set<String> tags = jPushMessage.getTags();
                    if (cbListener != null) {
                        cbListener.getAllTag(errorCode, tags);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onAliasOperatorResult(JPushMessage jPushMessage) {
            int sequence = jPushMessage.getSequence();
            int errorCode = jPushMessage.getErrorCode();
            // Mirrors the tag routing for the three alias sequences; the alias string is forwarded
            // only for the get request.
            switch (sequence) {
                case SEQUENCE_SET_ALIAS:
                    if (cbListener != null) {
                        cbListener.setAlias(errorCode);
                    }
                    break;
                case SEQUENCE_DELETE_ALIAS:
                    if (cbListener != null) {
                        cbListener.deleteAlias(errorCode);
                    }
                    break;
                case SEQUENCE_GET_ALIAS:
                    String alias = jPushMessage.getAlias();
                    if (cbListener != null) {
                        cbListener.getAlias(errorCode, alias);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 是否开启推送
     * @return
     */
    public boolean isEnablePush(Context context) {
        // Read from manifest meta-data through ManifestUtil on every call, not cached.
        boolean isEnable = ManifestUtil.getBooleanMetaData(context,
                MANIFEST_KEY_JIGUANG_PUSH_ENABLE, true);
        if (!isEnable) {
            Log.i(TAG,MANIFEST_KEY_JIGUANG_PUSH_ENABLE + " = false 关闭服务");
            return false;
        }
        return true;
    }

    /**
     * 华为推送
     * @param context
     */
    public void initHuaweiAGC(Context context) {
        if (!isEnablePush(context)) {
            return;
        }
        AGConnectOptionsBuilder builder;
        // The descriptor is opened from the app's assets. If it is missing or unreadable, the
        // IOException is logged and AGConnect is not initialized.
        final String descriptor = "agconnect-services.json";
        try {
            builder = new AGConnectOptionsBuilder();
            builder.setInputStream(context.getAssets().open(descriptor));
            AGConnectInstance.initialize(context, builder);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 清空Notification
     * @param context
     */
    public void clearNotificationBar(Context context) {
        Log.i(TAG, "clearNotificationBar");
        if (!isEnablePush(context)) {
            return;
        }
        // Cancels every notification this app has posted, not only ones from push.
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * 获取推送token
     * @param context
     * @return
     */
    public String getToken(Context context) {
        if (!isEnablePush(context)) {
            return "";
        }
        // The token comes from JiguangPushReceiver rather than JPushInterface, and it is logged
        // before being returned.
        String token = JiguangPushReceiver.getToken(context);
        Log.i(TAG, "getToken token = " + token);
        return token;
    }

    /**
     * set listener
     */
    public void setListener(JiguangPushListener listener) {
        cbListener = listener;
    }

}
