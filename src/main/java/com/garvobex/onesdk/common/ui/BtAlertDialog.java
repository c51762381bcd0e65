/*
 * Shows and hides one shared Dialog held in a static field. Each showDialog first checks that the
 * Activity is alive and builds the content view. It then calls show, which closes any current
 * dialog before creating and storing the new one. hideDialog is the one way code closes it. The
 * text overloads inflate bt_common_alert_dialog and fill its six views by resource name; the view
 * overload shows the caller's view as it is.
 */
package com.garvobex.onesdk.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * The SDK's alert dialog, one at a time: title, message, tips and up to three buttons (left, middle,
 * right). A null text hides its view; a button without a listener just closes the dialog.
 */
public class BtAlertDialog {
    private static Dialog dialog;

    public static void showDialog(Activity activity, String title, String message, String tips,
                                  String leftText, String midText, String rightText,
                                  View.OnClickListener leftListener, View.OnClickListener midListener, View.OnClickListener rightListener,
                                  boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener) {
        // The plain overload never copies the activity's system UI flags.
        showDialog(activity, false, title, message, tips, leftText, midText, rightText,
                leftListener, midListener, rightListener, cancelable, canceledOnTouchOutside, dismissListener);
    }

    /**
     * @param immersive keep the activity's full-screen system UI flags on the dialog window
     */
    public static void showDialog(Activity activity, boolean immersive, String title, String message, String tips,
                                  String leftText, String midText, String rightText,
                                  View.OnClickListener leftListener, View.OnClickListener midListener, View.OnClickListener rightListener,
                                  boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener) {
        // Showing a dialog on a finishing Activity can throw, so the call only logs and shows
        // nothing.
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("BtAlertDialog activity is null or finishing");
            return;
        }
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bt_common_alert_dialog"), null);
        setText(view, "bt_alert_dialog_title", title);
        setText(view, "bt_alert_dialog_message", message);
        setText(view, "bt_alert_dialog_tips", tips);
        setButton(view, "bt_alert_dialog_left_btn", leftText, leftListener);
        setButton(view, "bt_alert_dialog_mid_btn", midText, midListener);
        setButton(view, "bt_alert_dialog_right_btn", rightText, rightListener);
        show(activity, view, immersive, cancelable, canceledOnTouchOutside, dismissListener);
    }

    /**
     * Shows a view of the caller's own as the dialog; not cancelable.
     */
    public static void showDialog(Activity activity, View view) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("BtAlertDialog activity is null or finishing");
            return;
        }
        show(activity, view, false, false, false, null);
    }

    public static void hideDialog() {
        if (dialog != null) {
            // The field is cleared before dismiss, so a dismiss listener that calls hideDialog or
            // showDialog finds no current dialog. It therefore cannot close the new dialog or
            // dismiss the old one twice.
            Dialog current = dialog;
            dialog = null;
            if (current.isShowing()) {
                current.dismiss();
            }
        }
    }

    private static void show(Activity activity, View view, boolean immersive, boolean cancelable,
                             boolean canceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener) {
        hideDialog();
        // A view still attached to an earlier dialog must be detached first, or setContentView
        // would throw because the view already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog newDialog = new Dialog(activity);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(view);
        newDialog.setCancelable(cancelable);
        newDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        newDialog.setOnDismissListener(dismissListener);
        Window window = newDialog.getWindow();
        if (window != null) {
            // Transparent so that only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (immersive) {
                // Copies the activity's current flags, such as hidden navigation, so the dialog
                // does not bring the system bars back.
                window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            }
        }
        dialog = newDialog;
        newDialog.show();
    }

    private static void setText(View root, String idName, String text) {
        TextView textView = root.findViewById(ResourceUtil.getId(root.getContext(), idName));
        // Empty text hides the view just as null does. Each call inflates a fresh layout, so
        // hidden views never carry over to the next dialog.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    private static void setButton(View root, String idName, String text, View.OnClickListener listener) {
        setText(root, idName, text);
        // Without a listener the button closes whatever dialog is current. A given listener
        // replaces that behaviour, so it must call hideDialog itself to close the dialog.
        root.findViewById(ResourceUtil.getId(root.getContext(), idName))
                .setOnClickListener(listener != null ? listener : v -> hideDialog());
    }
}
