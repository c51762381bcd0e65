/*
 * Shows a title-less exit prompt built from bt_exit_dialog; the static show creates it, displays
 * it and returns it. Each way of closing it calls exactly one listener method: onExit for confirm
 * and onCancel for the cancel button or the back key.
 */
package com.garvobex.onesdk.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * Asks whether to leave the game. Confirm calls onExit; the cancel button or the back key calls
 * onCancel.
 */
public class BtExitDialog extends Dialog {

    public interface ActionListener {
        void onExit();

        void onCancel();
    }

    public static BtExitDialog show(Activity activity, ActionListener listener) {
        BtExitDialog dialog = new BtExitDialog(activity, listener);
        dialog.show();
        return dialog;
    }

    private BtExitDialog(Activity activity, final ActionListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(activity, "bt_exit_dialog"));
        // Without this a touch outside would also cancel it and call onCancel; as set, only the
        // buttons and the back key close it.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> listener.onCancel());
        // The cancel button calls cancel() rather than onCancel, so it takes the same path as the
        // back key, through the cancel listener.
        findViewById(ResourceUtil.getId(activity, "bt_exit_dialog_cancel")).setOnClickListener(v -> cancel());
        findViewById(ResourceUtil.getId(activity, "bt_exit_dialog_confirm")).setOnClickListener(v -> {
            // dismiss() does not fire the cancel listener, so confirming calls only onExit, and
            // the dialog is already closing when onExit runs.
            dismiss();
            listener.onExit();
        });
    }
}
