/*
 * Bridges React Native JavaScript to native Android features: toasts, sharing, third-party login
 * and payment, AR and video screens, dialing, push aliases, instant messaging and cache handling.
 * The constructor publishes the newest module as the static instance and registers for activity
 * results and host lifecycle, so native code elsewhere can call the public non-bridge methods such
 * as RNWXpaySuccess or sentMessage. Events meant for JavaScript are held back until homePageReady
 * sets acceptMsg; at most one pending message and one pending URL are kept, and both are replayed
 * then. WeChat payment callbacks are stored in fields and completed by RNWXpaySuccess, RNWXpayFail
 * or by onHostResume reporting a cancel.
 */
package cn.com.talsazo.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.talsazo.MainApplication;
import cn.com.talsazo.ar.ARActivity;
import cn.com.talsazo.cache.AppClearCache;
import cn.com.talsazo.im.ChatActivity;
import cn.com.talsazo.im.IMHelper;
import cn.com.talsazo.im.RecentChatActivity;
import cn.com.talsazo.im.cache.UserCacheManager;
import cn.com.talsazo.login.ThirdPlatformLogin;
import cn.com.talsazo.player.PlayerActivity;
import cn.com.talsazo.utils.ActivityUtils;
import cn.com.talsazo.utils.CustomToast;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 创建 RN 交互处理类
 */

public class RTModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Set by the constructor to the most recently created module so native code outside the bridge
     * can reach it; it stays null until React creates the module.
     */
    public static RTModule instance = null;

    /**
     * Stored by RNWXLogin; onHostResume checks that it is present before clearing wxLogin.
     */
    private Callback wxLoginError;
    /**
     * Set by RNWXpay and consumed by RNWXpaySuccess, RNWXpayFail or onHostResume; a React Native
     * callback may be invoked once, so every payment call brings fresh ones.
     */
    private Callback wxPaySuccess;
    private Callback wxPayFail;


    /**
     * Latest message that arrived through sentMessage before JavaScript was ready; a later one
     * replaces it, and homePageReady replays and clears it.
     */
    private WritableMap stageMsg;
    /**
     * Bound to the main looper so RNAlipay can hand its result back from the worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Gate for emitting device events: false until homePageReady runs, and set false again by
     * onHostDestroy.
     */
    private boolean acceptMsg = false;
    /**
     * URL buffered by sentUrl while acceptMsg is false, replayed as the shareurl event by
     * homePageReady.
     */
    private String htmlUrl;

    /**
     * Checked in onHostResume; while true and a login error callback is stored, resuming the host
     * clears it.
     */
    public boolean wxLogin = false;
    /**
     * True between RNWXpay and its outcome; if the host resumes while it is still true, the
     * payment is reported as cancelled.
     */
    public boolean wxPay = false;


    /**
     * The activity-result listener forwards QQ results to the share SDK, and the lifecycle hookup
     * drives the WeChat-pay cancel check and the acceptMsg reset.
     */
    public RTModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(eventListener);
        reactContext.addLifecycleEventListener(this);
        instance = this;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    /**
     * JavaScript looks the module up by this name, so renaming it breaks the JS-side calls.
     */
    @Override
    public String getName() {
        return "RTModule";
    }

    /**
     * 弹出toast RN调用API
     */
    @ReactMethod
    public void showToast(String text, float time) {
        // Only the exact value 1500 selects the short duration: time 1500 gives LENGTH_SHORT,
        // while 1000 or 3000 both give LENGTH_LONG.
        CustomToast.showToast(getCurrentActivity(), text, time == 1500.0F ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    @ReactMethod
    public void showShortToast(String text) {
        CustomToast.showToast(getCurrentActivity(), text);
    }



    /**
     * 调用友盟分享
     */
    @ReactMethod
    public void RNShare(String title, String content, String url, String imageUrl) {

        // Opens the platform chooser panel; an empty imageUrl makes the launcher icon the
        // thumbnail.
        UmengShare share = new UmengShare(getCurrentActivity(), title);
        share.showShare(url, content, imageUrl);
    }

    @ReactMethod
    public void shareType(int type, String title, String content, String url, String imageUrl) {
        // type selects one target platform as mapped in UmengShare.shareToPlatform; a value
        // outside 1 to 6 sends nothing.
        UmengShare share = new UmengShare(getCurrentActivity(), title);
        share.setType(type);
        share.shareToPlatform(url, content, imageUrl);
    }

    //进入AR
    @ReactMethod
    public void gotoARController(String ar_key,String ar_type)  {

        Intent AR_intent = new Intent(getCurrentActivity(), ARActivity.class);
        AR_intent.putExtra("ar_key",ar_key);
        // ar_type arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException before the activity starts.
        AR_intent.putExtra("ar_type",Integer.parseInt(ar_type));
        AR_intent.putExtra("ar_path","");
        AR_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getCurrentActivity().startActivity(AR_intent);

    }
    

    /**
     * activity返回  执行操作
     */
    private ActivityEventListener eventListener = new BaseActivityEventListener(){
        // Results with any request code other than the two QQ codes below are ignored here.
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            Log.e("requestCode = ", requestCode + "");
            switch (requestCode) {
                // QQ登录/分享的请求码
                case 11101:
                case 10103:
                    UMShareAPI.get(getCurrentActivity()).onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    };


    @ReactMethod
    public void RNWXLogin(Callback success, Callback error) {
        // Only the error callback is kept on the module, for the onHostResume check.
        wxLoginError = error;
        ThirdPlatformLogin login = new ThirdPlatformLogin(getCurrentActivity(), success, error);
        login.wxLogin();

    }

    /*
    * qq登录
    * */
    @ReactMethod
    public void RNQQLogin(Callback success, Callback error) {
        // Unlike RNWXLogin, nothing is stored on the module, so onHostResume does no QQ-specific
        // cleanup.
        ThirdPlatformLogin login = new ThirdPlatformLogin(getCurrentActivity(), success, error);
        login.qqLogin();
    }

    /*
     * 打电话
     * */
    @ReactMethod
    public void call(String mobile) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        //创建意图对象，正常应该添加activity的界面加入堆栈
        //又因为是通过上下文对象获取的系统服务，所以需要给intent指定一个开辟任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }

    /*
    * 支付宝支付
    * */
    @ReactMethod
    public void RNAlipay(final String orderString, final Callback callback) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the result map is
        // converted there and then posted to the main handler before callback is invoked.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(getCurrentActivity());
                // The second argument asks the SDK to show its loading indicator.
                Map result = alipay.payV2(orderString, true);
                final WritableNativeMap writableNativeMap = Arguments.makeNativeMap(result);
                Log.i("==========", result.toString());
                // With a null callback the result is only logged.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.invoke(writableNativeMap);
                        }
                    });

                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @ReactMethod
    public void RNWXpay(String appid, String partnerid, String prepayid, String packages, String noncestr, String timestamp,
                        String sign, Callback success, Callback fail) {
        // Raised before the install check: if WeChat is missing, RNWXpayFail clears it at once;
        // otherwise it stays true until a result is reported or the host resumes.
        wxPay = true;
        wxPaySuccess = success;
        wxPayFail = fail;

        // Without WeChat installed no request is sent and fail is invoked immediately with a
        // message.
        if (!UMShareAPI.get(getCurrentActivity()).isInstall(getCurrentActivity(), SHARE_MEDIA.WEIXIN)) {
            RNWXpayFail("支付失败,没有安装微信");
        } else {
            // The API object is created and registered with the app id before sendReq; the outcome
            // is not returned here but through the public RNWXpaySuccess and RNWXpayFail.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(getCurrentActivity(), "YOUR_WX_APP_ID", true);
            msgApi.registerApp("YOUR_WX_APP_ID");
            // The PayReq fields are copied one to one from the JavaScript arguments; packages goes
            // into packageValue.
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            request.packageValue = packages;
            request.sign = sign;
            msgApi.sendReq(request);
        }
    }


    /**
     * Clears wxPay first so the next onHostResume does not also report a cancel; wxPaySuccess must
     * already have been set by RNWXpay.
     */
    public void RNWXpaySuccess() {
        wxPay = false;
        wxPaySuccess.invoke();
    }

    /**
     * Clearing wxPay here keeps onHostResume from invoking wxPayFail a second time for the same
     * payment; wxPayFail must already have been set by RNWXpay.
     */
    public void RNWXpayFail(String errorStr) {
        wxPay = false;
        wxPayFail.invoke(errorStr);
    }


    /*打开播放界面*/
    @ReactMethod
    public void RNOpenPlayVC(String url, String title, int mid, int type) {
        // mid and type are sent as strings, so mid 42 arrives as "42".
        Intent videoIntent = new Intent(getCurrentActivity(), PlayerActivity.class);
        videoIntent.putExtra("url", url);
        videoIntent.putExtra("title", title);
        videoIntent.putExtra("id", mid + "");
        videoIntent.putExtra("type", type + "");
        getCurrentActivity().startActivity(videoIntent);
    }

    /*环信单聊*/
    @ReactMethod
    public void chatWith(String easeMob, String nickName) {
        // The nickname is cached before opening the chat so getMessageBody can show it instead of
        // the raw id; no avatar is stored.
        UserCacheManager.save(easeMob, nickName, null);
        Intent intent = new Intent(getCurrentActivity(), ChatActivity.class);
        intent.putExtra("userId", easeMob);
        intent.putExtra("nickName", nickName);
        getCurrentActivity().startActivity(intent);

    }

    /*打开最近联系人界面*/
    @ReactMethod
    public void recentChat() {
        Intent intent = new Intent(getCurrentActivity(), RecentChatActivity.class);
        getCurrentActivity().startActivity(intent);
    }

    /*小米推送注册设置别名*/
    @ReactMethod
    public void setPushUserAccount(String mobile) {
        // Registers mobile as the Xiaomi push user account; unsetUserAccount removes the same
        // value.
        MiPushClient.setUserAccount(getReactApplicationContext(), mobile, null);
    }

    /*小米平台注销删除别名*/
    @ReactMethod
    public void unsetUserAccount(String mobile) {
        MiPushClient.unsetUserAccount(getReactApplicationContext(), mobile, null);
    }

    /**
     * Emits params straight to JavaScript once homePageReady has run; before that they are held in
     * stageMsg, where a newer call replaces an older one, and name is not kept, because the replay
     * uses the name "message".
     */
    public void sentMessage(String name, WritableMap params) {
        Log.i("com.remincity", "acceptMsg=====" + acceptMsg);
        if (acceptMsg) {
            Log.i("com.remincity", "sentMessage=" + params);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, params);
        } else {
            stageMsg = params;
        }
    }


    /**
     * Same gate as sentMessage for a URL string; while waiting, only the latest URL is kept, and
     * it is replayed under the name shareurl.
     */
    public void sentUrl(String name, String params) {
        Log.e("MainActivity", "acceptMsg = " + acceptMsg);
        if (acceptMsg) {
            Log.e("MainActivity", "发送事件");
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, params);
        } else {
            htmlUrl = params;
        }
    }


    /**
     * Emits with an empty payload and no acceptMsg gate; any exception is printed and swallowed.
     */
    public void sentRnUpdate(String name) {
        try {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAcceptMsg(boolean flag) {
        acceptMsg = flag;
    }

    /**
     * Called by JavaScript once the home page can receive events; it opens the gate first so the
     * replayed sentMessage and sentUrl calls emit instead of buffering again.
     */
    @ReactMethod
    public void homePageReady() {
        acceptMsg = true;
        Log.i("com.remincity", "homePageReady======== ,acceptMsg=");
        if (stageMsg != null) {
            Log.i("com.remincity", "homePageReady======= ,sentMessage=" + stageMsg);
            sentMessage("message", stageMsg);
            stageMsg = null;
        }
        //如果有待跳转的url，则发送url
        if (!TextUtils.isEmpty(htmlUrl)) {
            sentUrl("shareurl", htmlUrl);
            // Cleared after replay, like stageMsg, so a later homePageReady does not resend it.
            htmlUrl = null;
        }
    }

    /*环信IM登录*/
    @ReactMethod
    public void imLogin(String userName, String password, final Callback success, final Callback fail) {
        // With an empty user name or password nothing happens and neither callback is invoked.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            EMClient.getInstance().login(userName, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.i("com.remincity", "环信登录成功" + EMClient.getInstance().getCurrentUser());
                    // 登录成功后，必须调用此方法才能正常收消息、发消息等
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    // The message listener is attached after a successful login and detached in
                    // imLogout.
                    IMHelper.getInstance().addMessageListener();
                    success.invoke();
                }

                @Override
                public void onError(int code, String error) {
                    // fail receives the SDK error code and message.
                    fail.invoke(code, error);
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    @ReactMethod
    public void imLogout(final Callback success, final Callback fail) {
        // Passing true asks the SDK to unbind the device token on logout.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                success.invoke();
                // The listener is removed after success is reported; on error it stays attached.
                IMHelper.getInstance().removeMessageListener();
            }

            @Override
            public void onError(int i, String s) {
                // fail receives no arguments, unlike the failure path of imLogin.
                fail.invoke();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    //保存用户信息
    @ReactMethod
    public void saveUserInfo(String mobile, String nickname, String avatar) {
        // Both nickname and avatar must be non-empty; the entry is keyed by the current IM user
        // rather than by a parameter.
        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(avatar)) {
            Log.d("com.remincity", "环信当前用户信息==" + EMClient.getInstance().getCurrentUser());
            Log.d("com.remincity", "环信保存用户信息==" + nickname + "," + avatar);
            UserCacheManager.save(EMClient.getInstance().getCurrentUser(), nickname, avatar);
        }
    }


    @ReactMethod
    public void RNGetCacheSize(Callback callback) {
        // The size is computed on the calling thread and passed to callback as getAppCacheSize
        // returns it.
        AppClearCache ac = new AppClearCache(getReactApplicationContext());
        callback.invoke(ac.getAppCacheSize());
    }

    @ReactMethod
    public void RNClearCache(Callback callback) {
        AppClearCache ac = new AppClearCache(getReactApplicationContext());
        // The callback is passed through; this method does not invoke it itself.
        ac.clearAppCache(callback);
    }

    //关闭二级页面
    @ReactMethod
    public void pop() {
        MainApplication.getInstance().finishSecondRnActivity();
    }


    /**
     * A still-set wxPay means no result was reported before the host resumed, so the payment is
     * treated as cancelled; wxLogin is reset without invoking the error callback.
     */
    @Override
    public void onHostResume() {
        if (wxLogin) {
            if (wxLoginError != null) {
                wxLogin = false;
            }
        }
        if (wxPay) {
            if (wxPayFail != null) {
                wxPay = false;
                wxPayFail.invoke("支付取消");
            }
        }
        Log.d("MaintActivity", "onHostResume = " + acceptMsg);
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // After the host is destroyed, new events are buffered again until homePageReady is
        // called.
        Log.d("MaintActivity", "onHostDestroy");
        setAcceptMsg(false);
    }



    @ReactMethod
    public void getImUnreadMsgCount(final Callback callback) {
        // The unread total covers all conversations; the loop then finds the most recent last
        // message across them.
        int unreadCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        EMMessage emMessage = null;
        for (Map.Entry<String, EMConversation> entry: map.entrySet()) {
            EMConversation conversation = entry.getValue();
            if (conversation != null) {
                // The first non-null conversation seeds emMessage; a later conversation's last
                // message replaces it when newer, so last messages at times 100, 300 and 200 leave
                // the one at 300.
                if (emMessage == null) {
                    emMessage = conversation.getLastMessage();
                } else if (conversation.getLastMessage() != null
                        && conversation.getLastMessage().getMsgTime() > emMessage.getMsgTime()){
                    emMessage = conversation.getLastMessage();
                }
            }
        }
        // getMessageBody returns null when no message was found.
        Map data = getMessageBody(emMessage);
        final WritableNativeMap writableNativeMap = Arguments.makeNativeMap(data);
        callback.invoke(unreadCount,writableNativeMap);
    }

    /**
     * Builds the summary map with content as sender:digest and time as local yyyy-MM-dd HH:mm:ss.
     */
    private Map getMessageBody(EMMessage emMessage) {
        if (emMessage == null)
            return null;
        String digest = EaseCommonUtils.getMessageDigest(emMessage, MainApplication.getInstance());
        if (emMessage.getType() == EMMessage.Type.TXT) {
            // In text messages a bracketed two- or three-character token such as [ab] or [abc]
            // becomes the emoji placeholder; [a] and [abcd] are left alone.
            digest = digest.replaceAll("\\[.{2,3}\\]", "[表情]");
        }
        // The cached nickname is preferred; without a cache entry the raw sender id is used, so
        // user1 sending hi gives "user1:hi".
        EaseUser easeUser = UserCacheManager.getEaseUser(emMessage.getFrom());
        if (null != easeUser) {
            digest = easeUser.getNickname() + ":" + digest;
        } else {
            digest = emMessage.getFrom() + ":" + digest;
        }
        // A new SimpleDateFormat per call, since that class is not thread-safe; the device's
        // default time zone applies.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dateFormat.format(new Date(emMessage.getMsgTime()));
        Map result = new HashMap();
        result.put("content",digest);
        result.put("time",time);
        return result;
    }

    @ReactMethod
    public void openAppStoreComemnt() {
        // Opens the app market page for this package name.
        ActivityUtils.openMarketWith(getCurrentActivity(), "cn.com.talsazo");
    }

    @ReactMethod
    public void back() {
        // Starts the home screen, sending the app to the background instead of finishing the
        // current activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        getCurrentActivity().startActivity(intent);
    }
}
