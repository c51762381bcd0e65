// Stand-in for the push SDK's receiver base class: the app declares a subclass in its manifest
// (action cn.jpush.android.intent.RECEIVE_MESSAGE) and JPushInterface's stand-in answers each
// registration, alias and tag call with a broadcast that lands in the matching callback here.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * This stub dispatches only registration, alias, tag and tag-check results, whereas the real
     * receiver also delivers custom messages, notification events and connection state through
     * further callbacks.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String op = intent.getStringExtra(JPushInterface.EXTRA_OPERATION);
        if (JPushInterface.OP_REGISTER.equals(op)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
            return;
        }
        JPushMessage message = (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        if (JPushInterface.OP_ALIAS.equals(op)) {
            onAliasOperatorResult(context, message);
        } else if (JPushInterface.OP_TAG.equals(op)) {
            onTagOperatorResult(context, message);
        } else if (JPushInterface.OP_CHECK_TAG.equals(op)) {
            onCheckTagOperatorResult(context, message);
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
