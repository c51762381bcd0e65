/*
 * Only forwards the activity to its parent class's constructor; all dialog behaviour comes from
 * the parent.
 */
package com.garvobex.sdk.base.ui;

import android.app.Activity;

/**
 * The SDK's loading dialog: a spinner with an optional message (showDialog, dismiss).
 */
public class SDKDialog extends com.jalsania.sdk.common.utils.ui.SDKDialog {

    public SDKDialog(Activity activity) {
        super(activity);
    }
}
