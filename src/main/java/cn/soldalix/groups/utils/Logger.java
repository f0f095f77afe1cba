/*
 * Routes logging to android.util.Log under the caller's tag. Only debug lines can be switched off
 * at run time, through one shared flag. Info, warn and error always print.
 */
package cn.soldalix.groups.utils;

import android.util.Log;

/**
 * 日志
 */
public final class Logger {

    /**
     * Volatile, so a change made on one thread is seen by logging on every other thread. Starts
     * switched on.
     */
    private static volatile boolean debugEnabled = true;

    /** Turns the debug lines on or off (the push server's sys/log command). */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logException(Thread thread, Throwable tr) {
        Log.e("Logger", "exception in thread " + thread.getName(), tr);
    }
}
