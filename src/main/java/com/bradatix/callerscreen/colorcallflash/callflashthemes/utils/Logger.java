/*
 * Error-level logging wrapper. debugEnabled starts false, and logError does not check it, so
 * callers must check it themselves.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.util.Log;

public class Logger {
    public static boolean debugEnabled;

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
