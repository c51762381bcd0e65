/*
 * Copies each uncaught exception into the Logan crash log before passing it on.
 * registerApplication installs the singleton as the default handler once and remembers the earlier
 * handler. uncaughtException formats the thread name and the full stack, hands the text to
 * BtLoganManager.logCrash, then calls that earlier handler.
 */
package com.garvobex.logan.sdk.crash;

import com.garvobex.logan.sdk.BtLoganManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception's stack into the crash log, then hands it to the handler that was
 * installed before.
 */
public class BtLoganExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static volatile BtLoganExceptionHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean registered;

    public static BtLoganExceptionHandler getInstance() {
        if (instance == null) {
            synchronized (BtLoganExceptionHandler.class) {
                if (instance == null) {
                    instance = new BtLoganExceptionHandler();
                }
            }
        }
        return instance;
    }

    private BtLoganExceptionHandler() {
    }

    public synchronized void registerApplication() {
        // The flag turns repeat calls into no-ops, so the handler never stores itself as the
        // earlier handler and calls itself in a loop.
        if (registered) {
            return;
        }
        registered = true;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        BtLoganManager.getInstance().logCrash("thread=" + thread.getName() + "\n" + stack);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
