package cn.com.talsazo.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.talsazo.MainActivity;
import cn.com.talsazo.MainApplication;
import cn.com.talsazo.R;
import cn.com.talsazo.player.PlayerActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import example.Host;
import example.Lines;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's part of the start: plays React Native's bridge. It builds MainApplication's package
 * modules, opens MainActivity as the host screen, and runs these lines:
 * <pre>
 * Module.method(json args…)    calls the module's @ReactMethod as JS would; a JS function is
 *                              written cb (or cbName) and prints "callback Module.method[/cbName] [args]"
 * host resume|pause|destroy    the host screen's lifecycle as the bridge hears it
 * result CODE RESULT [{json}]  an activity result (extras from the json object) to the host screen
 * install PACKAGE              installs an app (com.tencent.mm, com.tencent.mobileqq, com.sina.weibo)
 * link URL                     the host screen is opened with a link (new intent)
 * open NAME                    opens a screen of cn.com.talsazo over the others (e.g. MainActivity)
 * file cache/NAME TEXT         writes a file in files/ or cache/ and reads it back through MyFileProvider
 * </pre>
 * After each line it prints the events emitted to JS, the push accounts when they change, and a
 * player screen's video once it is shown.
 */
public class AppLines implements Lines {
    private static final String CB = "\u0001";
    private ReactApplicationContext context;
    private Activity hostActivity;
    private int seenCalls;
    private String accounts = "[]";
    private VideoView reportedVideo;

    @Override
    public void start(Host host) throws Exception {
        MainApplication app = (MainApplication) host.app();
        context = app.getReactNativeHost().getReactContext();
        hostActivity = host.open(new Intent(app, MainActivity.class));
    }

    @Override
    public boolean run(String verb, String rest, Host host) throws Exception {
        String[] words = rest.split("\\s+", 3);
        switch (verb) {
            case "host":
                if (rest.equals("resume")) context.onHostResume(hostActivity);
                else if (rest.equals("pause")) context.onHostPause();
                else context.onHostDestroy();
                return true;
            case "result": {
                Intent data = new Intent();
                if (words.length > 2) {
                    JSONObject extras = new JSONObject(words[2]);
                    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.putExtra(key, extras.getString(key));
                    }
                }
                shadowOf(hostActivity).callOnActivityResult(Integer.parseInt(words[0]), Integer.parseInt(words[1]), data);
                return true;
            }
            case "install": {
                PackageInfo info = new PackageInfo();
                info.packageName = rest;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = rest;
                shadowOf(host.app().getPackageManager()).installPackage(info);
                host.print("installed " + rest);
                return true;
            }
            case "link":
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(hostActivity,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                return true;
            case "open":
                host.open(new Intent(host.app(), Class.forName("cn.com.talsazo." + rest)));
                return true;
            case "file":
                file(words[0], rest.substring(words[0].length()).trim(), host);
                return true;
            default:
                return verb.contains(".") && rest.startsWith("(") && rest.endsWith(")") && call(verb, rest, host);
        }
    }

    private void file(String name, String text, Host host) throws Exception {
        String[] parts = name.split("/", 2);
        File dir = parts[0].equals("cache") ? host.app().getCacheDir() : host.app().getFilesDir();
        File file = new File(dir, parts[1]);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = FileProvider.getUriForFile(host.app(), "cn.com.talsazo.fileprovider", file);
        try (InputStream in = host.app().getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[(int) file.length()];
            int read = in.read(buffer);
            host.print("file " + uri + " reads " + new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8));
        }
    }

    private boolean call(String verb, String rest, final Host host) throws Exception {
        String moduleName = verb.substring(0, verb.indexOf('.'));
        String methodName = verb.substring(verb.indexOf('.') + 1);
        NativeModule module = null;
        for (NativeModule m : context.getNativeModules()) {
            if (m.getName().equals(moduleName)) module = m;
        }
        if (module == null) {
            host.print("no module " + moduleName);
            return true;
        }
        JSONArray args = new JSONArray("[" + markCallbacks(rest.substring(1, rest.length() - 1)) + "]");
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterTypes().length == args.length()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i], verb, host);
                }
                try {
                    method.invoke(module, values);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                return true;
            }
        }
        host.print("no method " + verb + " with " + args.length() + " arguments");
        return true;
    }

    /** Turns each bare cb… word outside strings into a marked string. */
    private static String markCallbacks(String text) {
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && (i == 0 || text.charAt(i - 1) != '\\')) quoted = !quoted;
            if (!quoted && text.startsWith("cb", i) && (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))) {
                int end = i;
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) end++;
                out.append('"').append(CB).append(text, i, end).append('"');
                i = end - 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static Object convert(Object value, Class<?> type, String verb, final Host host) {
        if (value == JSONObject.NULL) return null;
        if (type == Callback.class) {
            String token = ((String) value).substring(CB.length());
            final String label = token.equals("cb") ? verb : verb + "/" + token;
            return new Callback() {
                @Override
                public void invoke(Object... args) {
                    List<String> shown = new ArrayList<>();
                    for (Object arg : args) shown.add(json(arg));
                    host.print("callback " + label + " " + shown);
                }
            };
        }
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        return value;
    }

    private static String json(Object value) {
        if (value instanceof String) return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        return String.valueOf(value);
    }

    @Override
    public void after(Host host) throws Exception {
        List<Object[]> calls = context.getJSCalls();
        for (; seenCalls < calls.size(); seenCalls++) {
            Object[] call = calls.get(seenCalls);
            host.print("event " + call[1] + " " + json(call[2]));
        }
        String now = MiPushClient.getAllUserAccount(host.app()).toString();
        if (!now.equals(accounts)) {
            accounts = now;
            host.print("push accounts " + now);
        }
        if (host.front() instanceof PlayerActivity) {
            VideoView video = (VideoView) host.front().findViewById(R.id.player_video);
            if (video != reportedVideo) {
                reportedVideo = video;
                ShadowVideoView shadow = shadowOf(video);
                host.print("playing " + shadow.getVideoURIString() + " " + (shadow.getCurrentVideoState() == ShadowVideoView.START));
            }
        }
    }
}
