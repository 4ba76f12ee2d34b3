/*
 * Static helpers that read device, app, network and screen facts, and store the platform id the
 * server gave. The helpers that take their context from SmartManager return a neutral value when
 * it has none: -1, "", "none" or 0, or for the setter nothing at all. This lets them run before
 * the SDK has a context.
 */
package com.talvonia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.talvonia.android.SmartManager;

/**
 * 设备、应用与资源信息
 */
public class AppUtil {

    /**
     * The same preferences file is used by PreferencesUtils, so the platform id and the stored app
     * key and package name share one file.
     */
    public static final String PREFS_NAME = "talvonia_sdk";

    private static Context context() {
        return SmartManager.getContext();
    }

    /** The platform id the server gave; -1 until one is stored. */
    public static int getPlatformId() {
        Context ctx = context();
        if (ctx == null) return -1;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("platformId", -1);
    }

    public static void setPlatformId(int platformId) {
        Context ctx = context();
        if (ctx == null) return;
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes to disk before returning, unlike apply.
        preferences.edit().putInt("platformId", platformId).commit();
    }

    public static String getImei() {
        Context ctx = context();
        if (ctx == null) return "";
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw, for example without the phone-state permission. The exception
            // is only logged so the ANDROID_ID fallback below still runs.
            id = tm.getDeviceId();
        } catch (Exception e) {
            LogUtils.w("no imei: " + e);
        }
        // A missing or empty device id falls back to ANDROID_ID, and a null there becomes "". The
        // result is never null.
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionId() {
        Context ctx = context();
        if (ctx == null) return "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi", "mobile", another type's name, or "none" without a connection. */
    public static String getNetType() {
        Context ctx = context();
        if (ctx == null) return "none";
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "mobile";
        // Any other connected type, such as ethernet, is returned as the platform's type name in
        // lower case.
        return info.getTypeName().toLowerCase();
    }

    /** Screen width (true) or height (false) in pixels. */
    public static int getScreenPx(boolean width) {
        Context ctx = context();
        if (ctx == null) return 0;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return width ? dm.widthPixels : dm.heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 12dp at density 1.5 gives
        // 18.0 + 0.5, which becomes 18, and 13dp gives 19.5 + 0.5 = 20.
        return (int) (dp * density + 0.5f);
    }

    /** A resource id by name and type, looked up in the host app's package. */
    public static int getResourceId(String name, String type, Context context) {
        // getIdentifier returns 0 when the host package has no resource with that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
