/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package com.lordator.base.utils;

import android.util.Log;

public class MoheLoger {

    private static final String TAG = "mohe";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
