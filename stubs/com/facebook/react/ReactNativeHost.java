// Stand-in for React Native's com.facebook.react.ReactNativeHost: builds the bridge context once and
// fills it with the modules of getPackages(), as React Native's instance manager does on first use.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /** The bridge context, built with its modules on the first call. */
    public synchronized ReactApplicationContext getReactContext() {
        if (reactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    context.addNativeModule(module);
                }
            }
            reactContext = context;
        }
        return reactContext;
    }
}
