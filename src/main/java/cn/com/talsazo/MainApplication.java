/*
 * The app's Application hosts React Native with a single package that supplies two native modules.
 * It keeps itself in a static field for global access. At startup it gives the chat UI a profile
 * provider that answers from the user cache. Lifecycle callbacks keep a list of the React Native
 * activities that are alive, in creation order, and finishSecondRnActivity uses that list to close
 * the newest one above the home screen.
 */
package cn.com.talsazo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.com.talsazo.im.cache.UserCacheManager;
import cn.com.talsazo.share.RTModule;
import cn.com.talsazo.share.UmengShareModule;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Null until onCreate runs; onCreate sets it before the callbacks are registered.
     */
    private static MainApplication instance;

    /**
     * React Native screens still open, oldest first; the first is the home screen.
     */
    private final List<Activity> rnActivities = new ArrayList<>();

    /**
     * Built with this application; getPackages returns one anonymous package whose modules are
     * created per React context.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new ReactPackage() {
                @Override
                public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                    // Each call creates fresh instances of both modules for the given context.
                    return Arrays.<NativeModule>asList(new RTModule(reactContext), new UmengShareModule(reactContext));
                }
            });
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 聊天界面和会话列表按环信 id 取缓存的昵称、头像
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return UserCacheManager.getEaseUser(username);
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only ReactActivity subclasses are added, in creation order, so index 0 is the
                // first React Native screen opened.
                if (activity instanceof ReactActivity) rnActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal on destroy keeps the list to live screens; removing a screen that isn't
                // in the list, such as any non-React activity, does nothing.
                rnActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 关闭二级页面: finishes the newest React Native screen opened over the home one.
     */
    public void finishSecondRnActivity() {
        // Needs at least two entries, so the home screen is never finished; [home, detail]
        // finishes detail, while [home] alone does nothing.
        if (rnActivities.size() > 1) {
            rnActivities.get(rnActivities.size() - 1).finish();
        }
    }
}
