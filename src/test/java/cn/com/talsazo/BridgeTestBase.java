/*
 * Gives each test a running app: startBridge sets up MainActivity, then reads the React context
 * and RTModule from MainApplication's host. Helpers fetch other native modules by class, record
 * callback calls into calls, fake app installs, wait on background callbacks and list the events
 * sent to JS.
 */
package cn.com.talsazo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.com.talsazo.share.RTModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the start does: MainActivity hosts the bridge built from MainApplication's package.
 */
public abstract class BridgeTestBase {
    protected MainApplication app;
    protected ActivityController<MainActivity> host;
    protected ReactApplicationContext context;
    protected RTModule rt;
    /** Callback calls, each "name" followed by its arguments. */
    protected final List<List<Object>> calls = new ArrayList<>();

    @Before
    public void startBridge() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(MainActivity.class).setup();
        context = app.getReactNativeHost().getReactContext();
        rt = module(RTModule.class);
    }

    protected <T> T module(Class<T> type) {
        for (NativeModule module : context.getNativeModules()) {
            // Returns the first module that is an instance of the class, subclasses included; if
            // none matches, the test fails.
            if (type.isInstance(module)) return type.cast(module);
        }
        throw new AssertionError("no module " + type);
    }

    protected Callback cb(final String name) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                // The callback's name goes first so tests can tell ok calls from error calls in
                // one shared list, for example [err, msg].
                List<Object> call = new ArrayList<>();
                call.add(name);
                call.addAll(Arrays.asList(args));
                calls.add(call);
            }
        };
    }

    /** Runs the main looper until a callback arrives from a background thread, 3 s at most. */
    protected void awaitCallback() throws InterruptedException {
        // 300 rounds of 10 ms give the 3 s limit. The loop ends early once any call is recorded
        // and returns quietly on timeout, leaving the test's own assertion to fail.
        for (int i = 0; i < 300 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Events emitted to JS so far, as "name payload". */
    protected List<String> events() {
        List<String> out = new ArrayList<>();
        // Element 1 of each recorded call is the event name and element 2 is the payload.
        for (Object[] call : context.getJSCalls()) out.add(call[1] + " " + call[2]);
        return out;
    }
}
