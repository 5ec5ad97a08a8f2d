/*
 * Sends throwables, with their stack traces, to the Android log under one tag: log writes at
 * warning level and logException at error level.
 */
package com.bravano.vvportal.logs;

import android.util.Log;

/**
 * Writes caught throwables to the Android log.
 */
public class AppLog {

    private static final String TAG = "VVPortal";

    public static void log(Throwable throwable) {
        Log.w(TAG, throwable.toString(), throwable);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, throwable.toString(), throwable);
    }
}
