/*
 * Shows an app-wide alert whose layout and view ids are looked up by name at runtime, so they must
 * exist in the host app's resources. The static dialog field holds the alert on screen. A new
 * alert first dismisses the old one, and each dismiss listener clears the field only when it still
 * points at its own dialog.
 */
package com.jalsania.sdk.common.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * One alert at a time (layout jalsania_base_alert_dialog): title, message and up to three
 * buttons; a button whose text is empty is hidden. hideDialog closes the current one.
 */
public class BaseAlertDialog {
    private static Dialog dialog;

    public static void showDialog(Activity activity, String title, String message,
                                  String leftText, String midText, String rightText,
                                  View.OnClickListener leftClick, View.OnClickListener midClick, View.OnClickListener rightClick,
                                  boolean cancelable, boolean canceledOnTouchOutside,
                                  DialogInterface.OnDismissListener dismissListener) {
        // Nothing is shown for a finishing or destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // hideDialog nulls the field before dismissing. The old alert's listener, even when it
        // runs later, then finds a different dialog in the field and leaves the new one recorded.
        hideDialog();
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(id(activity, "layout", "jalsania_base_alert_dialog"));
        setText(d, activity, "jalsania_alert_title", title, null);
        setText(d, activity, "jalsania_alert_message", message, null);
        setText(d, activity, "jalsania_alert_left", leftText, leftClick);
        setText(d, activity, "jalsania_alert_mid", midText, midClick);
        setText(d, activity, "jalsania_alert_right", rightText, rightClick);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(canceledOnTouchOutside);
        d.setOnDismissListener(di -> {
            if (dialog == di) {
                dialog = null;
            }
            if (dismissListener != null) {
                dismissListener.onDismiss(di);
            }
        });
        dialog = d;
        d.show();
    }

    public static void hideDialog() {
        Dialog d = dialog;
        dialog = null;
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    private static void setText(Dialog d, Activity activity, String idName, String text, View.OnClickListener click) {
        TextView tv = d.findViewById(id(activity, "id", idName));
        tv.setText(text);
        // Null or empty text hides the view with GONE so the layout closes the gap. For example,
        // leftText "" with rightText "OK" shows one button.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (click != null) {
            tv.setOnClickListener(click);
        }
    }

    private static int id(Activity activity, String type, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
