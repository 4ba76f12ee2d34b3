/*
 * Thin wrappers over android.util.Log that send every message under the single tag "talvonia".
 */
package com.talvonia.android.util;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "talvonia";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        // The tag argument becomes a prefix of the message text, not the Log tag.
        Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
