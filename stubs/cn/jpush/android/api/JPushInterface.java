// Stand-in for the push SDK's client API. The device's registration id, alias and tags are kept in
// the app's SharedPreferences; every alias/tag call is answered asynchronously by a broadcast to
// the app's JPushMessageReceiver (see the manifest), as the real push service does.
package cn.jpush.android.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "jpush_operation";
    public static final String EXTRA_MESSAGE = "jpush_message";
    public static final String EXTRA_REGISTRATION_ID = "jpush_registration_id";
    public static final String OP_REGISTER = "register";
    public static final String OP_ALIAS = "alias";
    public static final String OP_TAG = "tag";
    public static final String OP_CHECK_TAG = "check_tag";
    /** Error codes of the stand-in: an alias or a tag that is empty, too long or has bad characters. */
    public static final int ERROR_INVALID_ALIAS = 6003;
    public static final int ERROR_INVALID_TAG = 6005;

    private static final String TAG = "JPushStandIn";
    private static final Pattern NAME = Pattern.compile("[\\w@!#$&*+=.|\\u4e00-\\u9fa5]{1,40}");
    private static boolean debugMode;

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /**
     * In this stub the registration id is a random 19-character value made on the device and
     * reported at once by broadcast, unlike the real push SDK, where the push server assigns the
     * id after the device registers.
     */
    public static void init(Context context) {
        String regId = sp(context).getString("registration_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp(context).edit().putString("registration_id", regId).apply();
        }
        send(context, new Intent().putExtra(EXTRA_OPERATION, OP_REGISTER).putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    public static String getRegistrationID(Context context) {
        return sp(context).getString("registration_id", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushMessage m = message(sequence);
        if (alias == null || !NAME.matcher(alias).matches()) {
            m.errorCode = ERROR_INVALID_ALIAS;
        } else {
            sp(context).edit().putString("alias", alias).apply();
            m.alias = alias;
        }
        send(context, OP_ALIAS, m);
    }

    public static void deleteAlias(Context context, int sequence) {
        sp(context).edit().remove("alias").apply();
        send(context, OP_ALIAS, message(sequence));
    }

    public static void getAlias(Context context, int sequence) {
        JPushMessage m = message(sequence);
        m.alias = sp(context).getString("alias", null);
        send(context, OP_ALIAS, m);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        changeTags(context, sequence, tags, true);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        changeTags(context, sequence, tags, false);
    }

    private static void changeTags(Context context, int sequence, Set<String> tags, boolean add) {
        JPushMessage m = message(sequence);
        m.tags = tags;
        if (tags == null || tags.isEmpty()) {
            m.errorCode = ERROR_INVALID_TAG;
        } else {
            for (String tag : tags) {
                if (tag == null || !NAME.matcher(tag).matches()) {
                    m.errorCode = ERROR_INVALID_TAG;
                }
            }
        }
        if (m.errorCode == 0) {
            Set<String> stored = storedTags(context);
            if (add) {
                stored.addAll(tags);
            } else {
                stored.removeAll(tags);
            }
            sp(context).edit().putStringSet("tags", stored).apply();
        }
        send(context, OP_TAG, m);
    }

    public static void cleanTags(Context context, int sequence) {
        sp(context).edit().remove("tags").apply();
        send(context, OP_TAG, message(sequence));
    }

    public static void getAllTags(Context context, int sequence) {
        JPushMessage m = message(sequence);
        m.tags = storedTags(context);
        send(context, OP_TAG, m);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        JPushMessage m = message(sequence);
        m.checkTag = tag;
        m.tagCheckStateResult = tag != null && storedTags(context).contains(tag);
        send(context, OP_CHECK_TAG, m);
    }

    /** 1 when the app may post notifications, 0 otherwise. */
    public static int isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * In this stub the badge number is only written to preferences and nothing is shown, whereas
     * the real SDK sets the launcher icon badge on devices that support it.
     */
    public static void setBadgeNumber(Context context, int number) {
        sp(context).edit().putInt("badge", number).apply();
    }

    private static Set<String> storedTags(Context context) {
        return new HashSet<>(sp(context).getStringSet("tags", new HashSet<String>()));
    }

    private static JPushMessage message(int sequence) {
        JPushMessage m = new JPushMessage();
        m.sequence = sequence;
        return m;
    }

    private static void send(Context context, String op, JPushMessage m) {
        send(context, new Intent().putExtra(EXTRA_OPERATION, op).putExtra(EXTRA_MESSAGE, (Serializable) m));
    }

    private static void send(Context context, Intent intent) {
        String pkg = context.getPackageName();
        intent.setAction(ACTION_RECEIVE_MESSAGE).addCategory(pkg).setPackage(pkg);
        if (debugMode) {
            Log.d(TAG, "answer " + intent.getExtras());
        }
        context.sendBroadcast(intent);
    }
}
