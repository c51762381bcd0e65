/*
 * Fetches a game's log settings and hands them to Callback.onConfig. The constructor calls run
 * itself, so the blocking GET through LoganHttpUtil happens during construction, on the
 * constructing thread; calling run again repeats the request. Gson parses the reply into
 * ConfigResponse. Only a code of 200 with data present reaches the callback; anything else is
 * logged or dropped.
 */
package com.garvobex.logan.sdk.task;

import com.garvobex.logan.sdk.util.LogUtil;
import com.google.gson.Gson;

/**
 * Fetches the log settings of a game ({code:200, data:{uploadTimeLimit}}) from
 * &lt;logan server&gt;/logan/config.json and hands them to the callback. It runs in its
 * constructor, so create it on a background thread.
 */
public class LoganInitRunnable implements Runnable {
    private final int gameId;
    private final Boolean isRelease;
    private final Callback callback;

    public interface Callback {
        void onConfig(ConfigData data);
    }

    public static class ConfigData {
        private int uploadTimeLimit;

        public int getUploadTimeLimit() {
            return uploadTimeLimit;
        }
    }

    private static class ConfigResponse {
        int code;
        ConfigData data;
    }

    public LoganInitRunnable(int gameId, Boolean isRelease, Callback callback) {
        this.gameId = gameId;
        this.isRelease = isRelease;
        this.callback = callback;
        run();
    }

    @Override
    public void run() {
        String url = LoganHttpUtil.getUrlByEnv(isRelease) + "/logan/config.json?gameId=" + gameId;
        LoganHttpUtil.doGetRequest(url, (httpCode, data) -> {
            LogUtil.v("logan config httpCode=" + httpCode + ", data=" + data);
            try {
                // A null body from a failed request parses to null and is skipped below. A missing
                // uploadTimeLimit reads as 0.
                ConfigResponse response = new Gson().fromJson(data, ConfigResponse.class);
                if (response != null && response.code == 200 && response.data != null && callback != null) {
                    callback.onConfig(response.data);
                }
            } catch (Exception e) {
                LogUtil.e("logan config parse failed: " + e.getMessage());
            }
        });
    }
}
