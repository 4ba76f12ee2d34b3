/*
 * A JUnit test that Robolectric runs as the device. It reads a script file and plays each line
 * against the booted app, printing one line per outcome. Parts are loaded by class name and any
 * that are missing are skipped. Each line's verb is tried first by the built-in verbs, then by
 * each part in turn until one accepts it. Robolectric only records startActivity and startService
 * calls, so Host keeps its own activity stack and service map. After every line, report closes
 * finished screens, opens and starts what was recorded, prints new toasts and dialogs, and then
 * lets each part report.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the script named by the system property "script" inside the booted app and prints one line per outcome.
 * Robolectric plays the Android device; each part of the program adds its own lines (see {@link Lines}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Host {

    /**
     * The order here is the order in which parts are started and in which script lines are offered
     * to them.
     */
    private static final String[] PARTS = {
            "cn.com.talsazo.example.AppLines", "cn.com.talsazo.example.ChatLines",
            "com.talvonia.example.SdkLines", "com.talvonia.example.ScreenLines"};

    private final List<Lines> parts = new ArrayList<>();
    /**
     * Holds the activities opened through open, oldest first; the last entry is the front screen.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Services keyed by class name, so repeated starts of the same service reuse one created
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Counts the toasts already printed; report prints only from this index on, so each toast
     * appears once.
     */
    private int toasts;
    /**
     * The same running index, for shown dialogs.
     */
    private int dialogs;

    @Test
    public void run() throws Exception {
        for (String name : PARTS) {
            // Only ClassNotFoundException is tolerated; any other reflection failure propagates
            // and fails the test.
            try {
                parts.add((Lines) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                print("part missing: " + name);
            }
        }
        // Every part starts before the first report, so servers and properties exist when that
        // report calls their after.
        for (Lines part : parts) {
            part.start(this);
        }
        // The first report picks up anything the parts' start already caused.
        report();
        for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without a report.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The verb is the leading run of letters, digits, '_', '.' and '-'; "tap btn_ok" gives
            // verb "tap" and rest "btn_ok", while "wait500" is taken whole as the verb and ends up
            // as an unknown line.
            int end = 0;
            while (end < line.length() && (Character.isLetterOrDigit(line.charAt(end)) || "_.-".indexOf(line.charAt(end)) >= 0)) {
                end++;
            }
            String verb = line.substring(0, end);
            String rest = line.substring(end).trim();
            // A failing line only prints its exception, and the script goes on.
            try {
                if (!core(verb, rest)) {
                    boolean done = false;
                    // The first part that returns true ends the search, so a verb claimed by two
                    // parts goes to the earlier one in PARTS.
                    for (int i = 0; i < parts.size() && !done; i++) {
                        done = parts.get(i).run(verb, rest, this);
                    }
                    if (!done) {
                        print("unknown line: " + line);
                    }
                }
            } catch (Exception e) {
                print("error " + e);
            }
            // Reports after every line, including lines that printed an error.
            report();
        }
        for (Lines part : parts) {
            part.stop();
        }
    }

    public void print(String line) {
        System.out.println(line);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity front() {
        // Returns null until some activity has been opened.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts the activity that the intent names on top of the others, as the system would. */
    public Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must carry an explicit component that names an Activity subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            // The previous top is paused and stopped as it moves to the background.
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        // setup runs the new activity from creation through to resumed and visible.
        controller.setup();
        print("opened " + type.getSimpleName());
        // Idling runs what the new activity posted during its startup.
        idle();
        return controller.get();
    }

    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Moves the clock on in steps of 100 ms, running what falls due; real time passes alike, so
     * background threads and real-time timers (the SDK's play-position poll) keep pace.
     */
    public void advance(long ms) throws InterruptedException {
        // Works in slices of at most 100 ms; advance(250) idles and sleeps for 100, 100 and then
        // 50.
        for (long left = ms; left > 0; left -= 100) {
            ShadowLooper.idleMainLooper(Math.min(100, left), TimeUnit.MILLISECONDS);
            Thread.sleep(Math.min(100, left));
        }
        settle();
    }

    /** Runs the main looper until background threads (network, push) have been quiet for a while, 3 s at most. */
    public void settle() throws InterruptedException {
        // quiet counts consecutive rounds in which the main looper had nothing pending; 8 in a row
        // end the loop, and 100 rounds of 25 ms bound it.
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 8; i++) {
            Thread.sleep(25);
            // Busy is sampled before idling, so any round that found queued work resets the quiet
            // count.
            boolean busy = !shadowOf(android.os.Looper.getMainLooper()).isIdle();
            idle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** A shown view by its id name, looked for in the front-most window first. */
    public View find(String idName) {
        // The name is looked up in the app's package first, then in the framework's; an id of 0
        // skips the search and returns null.
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        if (id == 0) {
            id = app().getResources().getIdentifier(idName, "id", "android");
        }
        List<View> roots = windows();
        // Searches from the last root, the front-most window, backwards.
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            View view = find(roots.get(i), id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View find(View view, int id) {
        // Non-visible subtrees are skipped entirely, so a view under a hidden parent is never
        // found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so when two views share an id the one
            // drawn on top wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The windows from the front activity's up: its own, then dialogs and popups over it. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Activity front = front();
        // If there is no front activity or its decor is not in the list, from is -1 and every
        // window counts; otherwise windows listed before the front one are dropped.
        int from = front == null ? -1 : roots.indexOf(front.getWindow().getDecorView());
        List<View> shown = new ArrayList<>();
        for (int i = Math.max(from, 0); i < roots.size(); i++) {
            // Keeps only root views that are visible and attached.
            if (roots.get(i).getVisibility() == View.VISIBLE && roots.get(i).isAttachedToWindow()) {
                shown.add(roots.get(i));
            }
        }
        return shown;
    }

    private boolean core(String verb, String rest) throws Exception {
        switch (verb) {
            case "wait":
                advance(Long.parseLong(rest));
                return true;
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                return true;
            case "key":
                // Accepts either "key DPAD_UP" or "key KEYCODE_DPAD_UP".
                key(KeyEvent.keyCodeFromString(rest.startsWith("KEYCODE_") ? rest : "KEYCODE_" + rest));
                return true;
            case "tap": {
                View view = find(rest);
                if (view == null) {
                    print("no view " + rest);
                } else {
                    view.performClick();
                }
                return true;
            }
            case "item": {
                String[] words = rest.split("\\s+");
                View view = find(words[0]);
                if (!(view instanceof AdapterView)) {
                    print("no list " + words[0]);
                    return true;
                }
                AdapterView<?> list = (AdapterView<?>) view;
                int position = Integer.parseInt(words[1]);
                // Children are indexed from the first visible row; position 5 with first visible
                // position 2 gives child 3.
                View child = list.getChildAt(position - list.getFirstVisiblePosition());
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return true;
            }
            case "texts": {
                StringBuilder out = new StringBuilder("texts:");
                // Collects texts across all shown windows, from back to front.
                for (View root : windows()) {
                    texts(root, out);
                }
                print(out.toString());
                return true;
            }
            case "png":
                png(new File(rest));
                return true;
            case "resume":
                // resume, pause and destroy act directly on the top controller; destroy only
                // finishes the activity, and report later closes it.
                stack.get(stack.size() - 1).resume();
                return true;
            case "pause":
                stack.get(stack.size() - 1).pause();
                return true;
            case "destroy":
                stack.get(stack.size() - 1).get().finish();
                return true;
            default:
                return false;
        }
    }

    private void key(int code) {
        // Keys go to the top-most shown window as a down event followed by an up event.
        List<View> roots = windows();
        if (roots.isEmpty()) {
            print("no window");
            return;
        }
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static void texts(View view, StringBuilder out) {
        // Walks depth-first over visible views only, adding each non-empty text in brackets with
        // newlines replaced by spaces, so the whole dump stays on one printed line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(" [").append(text.toString().replace('\n', ' ')).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void png(File file) throws Exception {
        DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Composes the screen by drawing each shown window, back to front, over a black canvas the
        // size of the display.
        canvas.drawColor(Color.BLACK);
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        for (View root : windows()) {
            // A window that was never laid out is measured at most at screen size and placed at
            // the origin, so that it can be drawn.
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            Rect at = new Rect();
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
                // Gravity.apply places the window within the screen using its gravity and x/y
                // offsets, and a gravity of 0 is treated as top-start; with other layout params
                // the rect stays empty and the window is drawn at the top-left.
                Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity,
                        root.getWidth(), root.getHeight(), screen, lp.x, lp.y, at, root.getLayoutDirection());
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        // Creates the parent folders, so a path like out/shot.png works.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("saved " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** After each line: closes finished screens, opens started ones, starts services, prints toasts and dialogs. */
    private void report() throws Exception {
        // Settling first lets work started by the line finish before anything is reconciled.
        settle();
        // Runs up to 10 rounds, ending at the first round with no change; this bounds chains of
        // screens or services that keep starting one another.
        for (int round = 0; round < 10; round++) {
            boolean changed = false;
            // Scans from the top down, so a removal does not shift the indices still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    // Only when the closed screen was on top does the one below restart and
                    // resume; a finished screen below the top is removed without that.
                    boolean top = i == stack.size() - 1;
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    gone.pause().stop().destroy();
                    print("closed " + gone.get().getClass().getSimpleName());
                    if (top && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            // Takes one recorded start per round; later ones wait for the following rounds.
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null) {
                print("started " + describe(started));
                // An implicit intent is resolved through the package manager; only the app's own
                // activities are opened, and others are only printed.
                ComponentName component = started.getComponent() != null ? started.getComponent()
                        : started.resolveActivity(app().getPackageManager());
                if (component != null && component.getPackageName().equals(app().getPackageName())) {
                    open(started.setComponent(component));
                }
                changed = true;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                print("service " + describe(service));
                String name = service.getComponent().getClassName();
                // A service is created once per class; each later start delivers onStartCommand to
                // the same instance with flags 0 and start id 1.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                }
                services.get(name).withIntent(service).startCommand(0, 1);
                changed = true;
            }
            Intent stopped = shadowOf(app()).getNextStoppedService();
            // Only services this host created are destroyed on stop.
            if (stopped != null && services.containsKey(stopped.getComponent().getClassName())) {
                services.remove(stopped.getComponent().getClassName()).destroy();
                print("service stopped " + stopped.getComponent().getShortClassName());
                changed = true;
            }
            settle();
            if (!changed) {
                break;
            }
        }
        // Prints only the toasts shown since the last report.
        List<Toast> shown = shadowOf(app()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            print("toast " + toastText(shown.get(toasts)));
        }
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (; dialogs < all.size(); dialogs++) {
            StringBuilder out = new StringBuilder("dialog " + all.get(dialogs).getClass().getSimpleName() + ":");
            if (all.get(dialogs).getWindow() != null) {
                texts(all.get(dialogs).getWindow().getDecorView(), out);
            }
            print(out.toString());
        }
        // Parts report last, once screens and services have settled.
        for (Lines part : parts) {
            part.after(this);
        }
    }

    private static String toastText(Toast toast) throws Exception {
        // The text is read by reflection from the shadow's private "text" field.
        Object shadow = Shadow.extract(toast);
        Field text = shadow.getClass().getDeclaredField("text");
        text.setAccessible(true);
        return String.valueOf(text.get(shadow));
    }

    /** An intent as one line: action, data, target and extras. */
    public static String describe(Intent intent) {
        // An intent for .PlayerActivity with extras live=true and programId=7 prints as
        // ".PlayerActivity live=true programId=7"; sorted keys keep the order stable, and trim
        // drops the leading space when there is no component.
        StringBuilder out = new StringBuilder();
        if (intent.getComponent() != null) {
            out.append(intent.getComponent().getShortClassName());
        }
        if (intent.getAction() != null) {
            out.append(' ').append(intent.getAction());
        }
        if (intent.getData() != null) {
            out.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new java.util.TreeSet<>(extras.keySet())) {
                out.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return out.toString().trim();
    }
}
