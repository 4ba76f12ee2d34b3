/*
 * Gets and puts strings in the same preferences file AppUtil uses. A missing key reads as null,
 * and a put commits synchronously.
 */
package com.talvonia.android.util;

import android.content.Context;

public class PreferencesUtils {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(AppUtil.PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(AppUtil.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
