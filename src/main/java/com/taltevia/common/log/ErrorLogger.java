/*
 * Sends a throwable to the error log together with its stack trace.
 */
package com.taltevia.common.log;

import android.util.Log;

/**
 * Writes a caught error to the log, so a failure that the app recovers from is still seen.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable throwable) {
        // String.valueOf writes the text null for an exception that has no message.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
