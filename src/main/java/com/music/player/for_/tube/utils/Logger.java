/*
 * Writes messages to the Android log under one tag, either at debug level or at assert level.
 */
package com.music.player.for_.tube.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "FlyTube";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void LogAssert(String message) {
        Log.println(Log.ASSERT, TAG, message);
    }
}
