// Stand-in for the log library (com.dianping.logan), plain text instead of its encrypted native
// store: each w() appends one JSON line {c, f, l, n, i, m} to the file of the day (<path>/yyyy-MM-dd)
// on one log thread; files older than the configured days are deleted at init. s() copies a day's
// file to "<day>.copy" and runs the SendLogRunnable with it on the same thread.
package com.dianping.logan;

import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Logan {
    private static final String TAG = "LoganThread";
    private static LoganConfig config;
    private static boolean debug;
    private static OnLoganProtocolStatus statusListener;
    private static ExecutorService thread;

    public static synchronized void init(LoganConfig loganConfig) {
        config = loganConfig;
        if (thread == null) {
            thread = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, TAG);
                t.setDaemon(true);
                return t;
            });
        }
        thread.execute(() -> {
            File dir = new File(config.path);
            boolean ok = dir.isDirectory() || dir.mkdirs();
            deleteOldFiles(dir);
            status("logan_init", ok ? 0 : -1);
        });
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
        statusListener = listener;
    }

    public static void w(String log, int type) {
        if (thread == null) {
            throw new IllegalStateException("Please initialize Logan first");
        }
        final long time = System.currentTimeMillis();
        final Thread current = Thread.currentThread();
        final boolean isMain = Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == current;
        thread.execute(() -> {
            File file = new File(config.path, day(time));
            if (file.length() >= config.maxFile) {
                status("logan_write", -2);
                return;
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                JSONObject line = new JSONObject();
                line.put("c", log);
                line.put("f", type);
                line.put("l", time);
                line.put("n", current.getName());
                line.put("i", current.getId());
                line.put("m", isMain);
                writer.write(line.toString());
                writer.write('\n');
                if (debug) {
                    Log.d(TAG, log);
                }
            } catch (Exception e) {
                status("logan_write", -1);
            }
        });
    }

    /**
     * Day (yyyy-MM-dd) to file size in bytes, for each kept file.
     */
    public static Map<String, Long> getAllFilesInfo() {
        if (config == null) {
            return null;
        }
        Map<String, Long> info = new HashMap<>();
        File[] files = new File(config.path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (isDayFile(file.getName())) {
                    info.put(file.getName(), file.length());
                }
            }
        }
        return info;
    }

    public static void s(String[] dates, SendLogRunnable runnable) {
        if (thread == null) {
            throw new IllegalStateException("Please initialize Logan first");
        }
        thread.execute(() -> {
            for (String date : dates) {
                File file = new File(config.path, date);
                if (!file.isFile()) {
                    status("logan_send", -1);
                    continue;
                }
                File copy = new File(config.path, date + ".copy");
                try {
                    copyFile(file, copy);
                } catch (IOException e) {
                    status("logan_send", -2);
                    continue;
                }
                runnable.setSendLogFile(copy);
                runnable.run();
            }
        });
    }

    private static void status(String cmd, int code) {
        if (statusListener != null) {
            statusListener.loganProtocolStatus(cmd, code);
        }
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
    }

    private static boolean isDayFile(String name) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            return name.length() == 10 && format.parse(name) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    private static void deleteOldFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - config.day * 24 * 3600 * 1000L;
        for (File file : files) {
            if (file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
