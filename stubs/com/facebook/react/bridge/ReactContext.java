// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the bridge's context. It
// tracks the host activity, hands host lifecycle and activity results to the listeners, and records
// every call native code makes on a JS module (getJSModule) so the caller can read them back.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works without a JavaScript runtime. Native modules sit in a map, and calls on JS modules go into
 * a list instead of reaching JavaScript.
 */
public class ReactContext extends ContextWrapper {
    private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityEventListener> activityListeners = new CopyOnWriteArrayList<>();
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final List<Object[]> jsCalls = Collections.synchronizedList(new ArrayList<Object[]>());
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * A listener added while the host is resumed gets no onHostResume call here, unlike React
     * Native, which calls onHostResume for a listener added in that state.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener l : lifecycleListeners) l.onHostResume();
    }

    public void onHostPause() {
        for (LifecycleEventListener l : lifecycleListeners) l.onHostPause();
    }

    public void onHostDestroy() {
        for (LifecycleEventListener l : lifecycleListeners) l.onHostDestroy();
        currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener l : activityListeners) l.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** Like React Native's bridge, refuses a module whose @ReactMethods share a name. */
    public void addNativeModule(NativeModule module) {
        Set<String> names = new HashSet<>();
        for (Method method : module.getClass().getMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class) && !names.add(method.getName())) {
                throw new IllegalArgumentException("Java Module " + module.getName() + " method name already registered: " + method.getName());
            }
        }
        modules.put(module.getName(), module);
    }

    public Collection<NativeModule> getNativeModules() {
        return modules.values();
    }

    /** Each call on the returned module is recorded as {interface simple name + "." + method, args...}. */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> type) {
        // Each call makes a new proxy, where React Native keeps one instance per interface.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
                }
                List<Object> call = new ArrayList<>();
                call.add(type.getSimpleName() + "." + method.getName());
                if (args != null) call.addAll(Arrays.asList(args));
                jsCalls.add(call.toArray());
                return null;
            }
        }));
    }

    /** Calls made on JS modules so far, oldest first. */
    public List<Object[]> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }
}
