/*
 * Static methods, each passing the tag and message straight to android.util.Log at one level.
 */
package com.solmevio.autobuser.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Writes at verbose level, the lowest one, not at a level of its own.
     */
    public static void log(String tag, String message) {
        Log.v(tag, message);
    }
}
