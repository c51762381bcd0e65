/*
 * Builds a reusable loading dialog in code: a rounded, mostly opaque black panel holding a spinner
 * and a text line, on a transparent window with no dimming. showDialog refreshes the text and
 * shows the dialog only when it is hidden. dismiss is guarded so callers can call it freely.
 */
package com.jalsania.sdk.common.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with an optional message; back key and outside touches don't close it.
 */
public class SDKDialog extends Dialog {
    private final Activity activity;
    private final TextView messageTv;

    public SDKDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // dp converts through the activity's display metrics and truncates the result; 16 dp is 32
        // px at density 2.0.
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xCC makes the black about 80 % opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        root.addView(new ProgressBar(activity));
        messageTv = new TextView(activity);
        messageTv.setTextColor(Color.WHITE);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageTv.setPadding(0, dp(8), 0, 0);
        root.addView(messageTv);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background drops the default dialog frame so only the rounded
            // panel shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0f);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    /**
     * Shows the dialog with msg under the spinner (no text when empty). Nothing happens once the
     * activity is finishing.
     */
    public void showDialog(String msg) {
        messageTv.setText(msg);
        messageTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // The text changes before this check, so a second call while showing updates the message
        // in place.
        if (activity.isFinishing() || activity.isDestroyed() || isShowing()) {
            return;
        }
        show();
    }

    @Override
    public void dismiss() {
        // Repeated calls, or a call after the activity is destroyed, do nothing.
        if (isShowing() && !activity.isDestroyed()) {
            super.dismiss();
        }
    }
}
