/*
 * Passes each call straight to android.util.Log with the same level, tag and message.
 */
package com.tormetra.android.log;

import android.util.Log;

/**
 * The app's logging, over android.util.Log.
 */
public final class WiLog {

    private static final String DEFAULT_TAG = "WiLog";

    private WiLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void e(Throwable t) {
        // Uses the fixed default tag; String.valueOf logs a null message as the text "null".
        Log.e(DEFAULT_TAG, String.valueOf(t.getMessage()), t);
    }
}
