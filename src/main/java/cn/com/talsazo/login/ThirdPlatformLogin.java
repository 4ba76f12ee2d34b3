package cn.com.talsazo.login;

import android.app.Activity;

import cn.com.talsazo.share.RTModule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录: asks the platform for the user's info and answers the JS callbacks, success with the
 * info map, error with a message.
 */
public class ThirdPlatformLogin {
    private Activity activity;
    private Callback success;
    private Callback error;

    public ThirdPlatformLogin(Activity activity, Callback success, Callback error) {
        this.activity = activity;
        this.success = success;
        this.error = error;
    }

    public void wxLogin() {
        // Lets RTModule know a WeChat login is under way while the user is in WeChat.
        RTModule.instance.wxLogin = true;
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
    }

    public void qqLogin() {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, authListener);
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            success.invoke(Arguments.makeNativeMap(new HashMap<String, Object>(data)));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            error.invoke(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            error.invoke("取消登录");
        }
    };
}
