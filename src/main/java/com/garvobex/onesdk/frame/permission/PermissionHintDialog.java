/*
 * Builds a title-less dialog from the bt_permission_hint_dialog layout, pinned to the top at full
 * width and wrapped to its content, without dimming what lies behind it. show(tips) sets the text
 * first and then displays the dialog, so the new text is in place when it appears.
 */
package com.garvobex.onesdk.frame.permission;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * A strip at the top of the screen telling why a permission is asked for, shown while the system
 * prompt is up.
 */
public class PermissionHintDialog extends Dialog {

    private final TextView tipsTv;

    public PermissionHintDialog(Activity activity) {
        super(activity);
        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(activity, "bt_permission_hint_dialog"));
        tipsTv = findViewById(ResourceUtil.getId(activity, "bt_permission_hint_tv"));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Clearing FLAG_DIM_BEHIND keeps everything below the strip, the system prompt
            // included, at full brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void show(String tips) {
        tipsTv.setText(tips);
        show();
    }
}
