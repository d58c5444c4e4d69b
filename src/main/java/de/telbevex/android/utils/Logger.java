/*
 * Writes an error with its throwable to the Android log under one fixed app tag.
 */
package de.telbevex.android.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "AMSApp";

    private Logger() {
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
