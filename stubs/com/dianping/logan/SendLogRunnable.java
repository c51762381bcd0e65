// Stand-in for the log library's upload task (com.dianping.logan): Logan.s hands it the file of
// one day; sendLog sends it and calls finish().
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {
    private File logFile;

    public abstract void sendLog(File logFile);

    void setSendLogFile(File file) {
        logFile = file;
    }

    @Override
    public void run() {
        if (logFile != null) {
            sendLog(logFile);
        }
    }

    public void finish() {
        logFile = null;
    }
}
