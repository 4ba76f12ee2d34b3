// Stand-in for Umeng's com.umeng.socialize.UMShareAPI (share and third-party login). A platform is
// there when the package manager knows its app; otherwise share and login report an error. With
// the app there, login starts it and waits: QQ answers through onActivityResult (request 11101),
// its extras being the user info; WeChat answers outside the app, which this stand-in never sees.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    static final int REQUEST_QQ_LOGIN = 11101;
    static final int REQUEST_QQ_SHARE = 10103;
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    private SHARE_MEDIA authPlatform;
    private UMAuthListener authListener;
    private SHARE_MEDIA sharePlatform;
    private UMShareListener shareListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, ACTION_GET_INFO, new Throwable(platform.label + " is not installed"));
            return;
        }
        authPlatform = platform;
        authListener = listener;
        // Umeng runs the platform's own login and returns the user's profile fields; this stub
        // only opens the app's main screen, and for QQ it copies whatever extras come back, under
        // the keys they arrive with.
        Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(platform.appPackage);
        if (platform == SHARE_MEDIA.QQ) {
            activity.startActivityForResult(intent, REQUEST_QQ_LOGIN);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Sends the link to the platform's app; QQ and Qzone answer through onActivityResult (request 10103). */
    void share(Activity activity, SHARE_MEDIA platform, Intent send, UMShareListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, new Throwable(platform.label + " is not installed"));
            return;
        }
        send.setPackage(platform.appPackage);
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
            sharePlatform = platform;
            shareListener = listener;
            activity.startActivityForResult(send, REQUEST_QQ_SHARE);
        } else {
            activity.startActivity(send);
            // Umeng reports the outcome once the platform answers; this stub reports success as
            // soon as the app is launched, so a share the user cancels still counts as done.
            listener.onResult(platform);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_QQ_LOGIN && authListener != null) {
            UMAuthListener listener = authListener;
            authListener = null;
            if (resultCode == Activity.RESULT_OK) {
                Map<String, String> info = new HashMap<>();
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) info.put(key, String.valueOf(extras.get(key)));
                }
                listener.onComplete(authPlatform, ACTION_GET_INFO, info);
            } else {
                listener.onCancel(authPlatform, ACTION_GET_INFO);
            }
        } else if (requestCode == REQUEST_QQ_SHARE && shareListener != null) {
            UMShareListener listener = shareListener;
            shareListener = null;
            if (resultCode == Activity.RESULT_OK) {
                listener.onResult(sharePlatform);
            } else {
                listener.onCancel(sharePlatform);
            }
        }
    }
}
