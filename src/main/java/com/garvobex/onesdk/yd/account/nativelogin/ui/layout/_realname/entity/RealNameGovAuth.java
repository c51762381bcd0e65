/*
 * Nested in RealNameRespData. RevisionRealNameCountDownTimer counts in milliseconds, so a wait
 * taken from retryInterval must be multiplied by 1000; for example, 30 becomes 30000.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.entity;

/**
 * Result of the government check: 0 verified, 1 in progress, 2 failed. retryInterval is in seconds.
 */
public class RealNameGovAuth {
    private int realNameResult;
    private String resultMessage;
    private boolean retry;
    /**
     * Seconds; 0 when the reply does not carry it.
     */
    private int retryInterval;

    public int getRealNameResult() {
        return realNameResult;
    }

    public void setRealNameResult(int realNameResult) {
        this.realNameResult = realNameResult;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }
}
