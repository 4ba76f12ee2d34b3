/*
 * Builds a web-link share with title, description and thumbnail and sends it through the Umeng
 * social SDK, either as a chooser panel through showShare or straight to one platform picked by
 * type through shareToPlatform. The activity and title are fixed at construction; type must be set
 * with setType before shareToPlatform and otherwise stays 0, which shares nothing. A shared
 * listener logs progress and, on error, tells the user when QQ or WeChat is not installed.
 */
package cn.com.talsazo.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talsazo.R;
import cn.com.talsazo.utils.CustomToast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享
 */

public class UmengShare {
    private String title;
    private Activity activity;
    private UMShareAPI mShareAPI;
    /**
     * Platform selector for shareToPlatform: 1 SINA, 2 QQ, 3 QZONE, 4 WEIXIN, 5 WEIXIN_CIRCLE, 6
     * WEIXIN_FAVORITE; showShare ignores it.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UmengShare(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        // The SDK handle is kept for the install checks in the error listener.
        mShareAPI = UMShareAPI.get(activity);
    }

    /**
     * The shorter overloads pass empty strings for content and image, giving an empty description
     * and the launcher-icon thumbnail.
     */
    public void showShare(String url) {
        showShare(url, "", "");
    }

    public void showShare(String url, String content) {
        showShare(url, content, "");
    }

    public void shareToPlatform(String url, String content, String imageUrl) {

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        // An empty or null imageUrl falls back to the launcher icon compressed as PNG; otherwise
        // the thumbnail is loaded from the URL.
        if (TextUtils.isEmpty(imageUrl)) {
            UMImage image = new UMImage(activity, R.mipmap.ic_launcher);
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
        } else
            web.setThumb(new UMImage(activity, imageUrl));
        web.setDescription(content);
        // The branches differ only in the platform, and the same listener reports the outcome.
        if (type == 1) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if (type == 2) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if (type == 3) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if (type == 4) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if (type == 5) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if (type == 6) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    public void showShare(String url, String content, String imageUrl) {
        // Logs whether write and read storage permissions are missing as two joined booleans such
        // as "falsetrue"; the share proceeds either way.
        Log.e("读写权限", "" + lacksPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                lacksPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE));

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        if (TextUtils.isEmpty(imageUrl)) {
            UMImage image = new UMImage(activity, R.mipmap.ic_launcher);
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
        } else
            web.setThumb(new UMImage(activity, imageUrl));
        web.setDescription(content);
        // Opens the chooser panel for the six platforms, unlike shareToPlatform, which shares
        // straight to one platform.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * 回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("分享开始", "" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("分享结果", "" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("platform = ", platform.toString());

            // QZONE errors are checked against the QQ install state and WEIXIN_CIRCLE or
            // WEIXIN_FAVORITE against WeChat, as those targets need the same app; other errors are
            // only logged.
            if ((platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) && !mShareAPI.isInstall(activity, SHARE_MEDIA.QQ))
                CustomToast.showToast(activity, "您尚未安装QQ");
            else if ((platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN_FAVORITE) && !mShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                CustomToast.showToast(activity, "您尚未安装微信");
            } else {
                Log.e("Throwable", "" + t.getMessage());
                Log.e("Throwable", "" + t.getLocalizedMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Returns true when the permission is currently denied, so true means missing.
     */
    private static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
