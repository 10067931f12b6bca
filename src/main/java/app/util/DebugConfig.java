package app.util;

import android.util.Log;

/**
 * Debug switches and logging for the whole app (also known as DebugFlags / LogUtils).
 * Every switch is off in the shipped app; MyApplication fixes {@link #debug} to false at start.
 */
public class DebugConfig {

    /**
     * Public and writable so logging can be switched on at run time; the getters below read their
     * own fields, not this one.
     */
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean enabled = false;
    public static boolean debugEnabled = false;
    public static boolean debugMode = false;
    public static boolean isDebug = false;
    public static boolean logEnabled = false;
    public static boolean showTips = false;
    public static boolean toastEnabled = false;

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /** Logs a caught exception. */
    public static void logError(String tag, Throwable throwable) {
        // Throwables are logged whatever the switches say; String.valueOf turns a null throwable
        // into the message "null".
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /** Logs a caught exception. */
    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /** Logs a caught exception. */
    public static void log(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /** Debug message, written only while debugging is on. */
    public static void log(String tag, String message) {
        // Only DEBUG or debug turns these messages on; isDebug, enabled and logEnabled have no
        // effect here.
        if (DEBUG || debug) {
            Log.e(tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (DEBUG || debug) {
            Log.i(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (DEBUG || debug) {
            Log.d(tag, message);
        }
    }
}
