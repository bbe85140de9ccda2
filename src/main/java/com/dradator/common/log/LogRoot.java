/*
 * Two fixed Logger instances, differing only in their logcat tag, back the static helpers: debug
 * writes at info level under the debug tag, and both error forms use the general logger.
 */
package com.dradator.common.log;

import android.util.Log;

/**
 * Static entry to the logs: a general logger and a debug logger, both writing to logcat.
 */
public class LogRoot {
    private static final Logger logger = new Logger("dradator");
    private static final Logger debugLogger = new Logger("dradator-debug");

    public static Logger getLogger() {
        return logger;
    }

    public static Logger getDebugLogger() {
        return debugLogger;
    }

    public static void debug(String msg) {
        debugLogger.info(msg);
    }

    public static void error(String msg) {
        logger.error(msg);
    }

    public static void error(Throwable e) {
        logger.error(e);
    }

    public static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void info(String msg) {
            // String.valueOf prints a null message as "null".
            Log.i(tag, String.valueOf(msg));
        }

        public void error(String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public void error(Throwable e) {
            // The throwable's toString becomes the message line, and passing the throwable again
            // adds its stack trace.
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
