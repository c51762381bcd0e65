/*
 * Counts down on a button, with the length and tick chosen by the caller.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Keeps the submit button disabled while the retry wait runs, showing the seconds left on it.
 */
public class RevisionRealNameCountDownTimer extends CountDownTimer {
    private Button button;
    private CharSequence buttonText;

    public RevisionRealNameCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setButtonView(Button button) {
        this.button = button;
        // Stores the label before the countdown overwrites it, so call this once, before start. A
        // second call during the countdown would store the "(Ns)" text as the label.
        this.buttonText = button.getText();
        button.setEnabled(false);
        button.setClickable(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Without setButtonView, ticks and finish do nothing.
        if (button != null) {
            // Example: label "Submit" with 29500 ms left shows "Submit(30s)", since the seconds
            // round up.
            button.setText(buttonText + "(" + (millisUntilFinished + 999) / 1000 + "s)");
        }
    }

    @Override
    public void onFinish() {
        if (button != null) {
            button.setText(buttonText);
            button.setEnabled(true);
            button.setClickable(true);
        }
    }
}
