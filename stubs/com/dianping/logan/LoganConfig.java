// Stand-in for the log library's settings (com.dianping.logan): where the dated log files go, how
// many days they are kept and how big one may grow.
package com.dianping.logan;

public class LoganConfig {
    String cachePath;
    String path;
    long maxFile = 10 * 1024 * 1024;
    long day = 7;

    private LoganConfig() {
    }

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        /**
         * Largest size of one day's file in MB.
         */
        public Builder setMaxFile(long maxFileMb) {
            config.maxFile = maxFileMb * 1024 * 1024;
            return this;
        }

        /**
         * Days a file is kept.
         */
        public Builder setDay(long day) {
            config.day = day;
            return this;
        }

        public LoganConfig build() {
            if (config.path == null) {
                throw new IllegalArgumentException("LoganConfig needs a path");
            }
            return config;
        }
    }
}
