package com.obbetix.blemanager.util;

import android.util.Log;

/**
 * Log helper with one fixed tag; callers put their own prefix in the message.
 */
public class LogUtils {

    private static final String TAG = "BleManager";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
