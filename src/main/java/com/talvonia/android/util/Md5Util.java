/*
 * Hashes text to a lowercase hex MD5 string, and builds the request sign from two values stored in
 * the SDK's preferences.
 */
package com.talvonia.android.util;

import android.content.Context;

import com.talvonia.android.SmartManager;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff and padding to two digits gives exactly two hex characters per
                // byte, so byte 0x0a becomes "0a" and a digest always yields 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The request sign: md5 of the app key followed by the host app's package name. */
    public static String getSign() {
        Context ctx = SmartManager.getContext();
        if (ctx == null) return md5("");
        String appKey = PreferencesUtils.getString(ctx, "appKey");
        String pkg = PreferencesUtils.getString(ctx, "appPackageName");
        // A missing app key or package name counts as empty text, so a sign is still produced.
        return md5((appKey == null ? "" : appKey) + (pkg == null ? "" : pkg));
    }
}
