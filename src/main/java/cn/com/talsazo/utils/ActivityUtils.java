package cn.com.talsazo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ActivityUtils {

    /**
     * Opens the app store page of the package, e.g. to leave a comment.
     */
    public static void openMarketWith(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
