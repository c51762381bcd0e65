/*
 * Counts down once a second on a TextView, changing only its text and colour while it runs. onTick
 * never disables the view, so the caller must disable it before start, and onFinish enables it
 * again.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * 60-second countdown shown on the get-code text. When it ends the text is enabled again with
 * its default label.
 */
public class RevisionSmsCodeTimer extends CountDownTimer {
    /**
     * 60000 ms with 1000 ms ticks gives about sixty updates.
     */
    private static final long TOTAL_TIME = 60 * 1000L;
    private final TextView textView;

    public RevisionSmsCodeTimer(TextView textView) {
        super(TOTAL_TIME, 1000L);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setTextColor(0xffc4c6c6);
        // Rounds up, so 59001 ms shows 60 and 1 ms shows 1; the text never reads 0 during the
        // count.
        textView.setText(textView.getContext().getString(ResourceUtil.getStringId(textView.getContext(),
                "bt_revision_sms_code_countdown"), (int) ((millisUntilFinished + 999) / 1000)));
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setClickable(true);
        textView.setTextColor(0xff898c8c);
        textView.setText(textView.getContext().getString(ResourceUtil.getStringId(textView.getContext(), "bt_revision_get_sms_code")));
    }
}
