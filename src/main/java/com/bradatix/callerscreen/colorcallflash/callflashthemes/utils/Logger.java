package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.util.Log;

public class Logger {
    /**
     * Callers check this before logging. Nothing shown here sets it.
     */
    public static boolean debugEnabled;

    public static void logError(String str, String str2) {
        Log.e(str, str2);
    }
}
