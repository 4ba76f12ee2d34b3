/*
 * Drives the SDK's ad screens on the player test screen from text lines and prints what changed
 * after each one. run() handles tv at any time, but seek, list, pullup, smartview and popup need
 * the current PlayerActivity and print "no player" without one. after() first prints new player
 * events, then lets one frame pass, then compares the ad views, list rows and SmartView state
 * against the snapshot it kept from the last line. The snapshot belongs to one player: a new
 * player instance resets it, so views from an earlier screen are not reported as removed.
 */
package com.talvonia.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.talvonia.android.JdSmart;
import com.talvonia.android.view.PullUpListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import example.Host;
import example.Lines;

/**
 * The SDK screens' lines on the host app's player (PlayerActivity):
 * {@code tv on|off} (before play), {@code seek <second>}, {@code list all|history|video <id>},
 * {@code list close}, {@code pullup}, {@code smartview <second>}, {@code popup <second>}. After
 * each line it prints what the player heard, the ad views that came and went, list rows and the
 * SmartView's state.
 */
public class ScreenLines implements Lines {

    /**
     * The ad views seen as children of showView after the previous line, in child order.
     */
    private final List<View> shown = new ArrayList<>();
    /**
     * Index into PlayerActivity.EVENTS of the first event not yet printed.
     */
    private int events;
    /**
     * Data rows already printed for listShown, not counting footers.
     */
    private int rows;
    private View listShown;
    private PlayerActivity playerShown;
    /**
     * The empty string also stands for a visible SmartView with no children, so that state is
     * never printed.
     */
    private String smart = "";

    @Override
    public boolean run(String verb, String rest, Host host) throws Exception {
        PlayerActivity player = PlayerActivity.current();
        switch (verb) {
            case "tv":
                // The + prefix adds the TV qualifiers to the current configuration, while off
                // replaces all qualifiers with a phone-sized portrait screen.
                RuntimeEnvironment.setQualifiers("on".equals(rest) ? "+w960dp-h540dp-land-television" : "w360dp-h640dp");
                host.print("tv " + rest);
                return true;
            case "seek":
            case "list":
            case "pullup":
            case "smartview":
            case "popup":
                break;
            default:
                return false;
        }
        if (player == null) {
            host.print("no player");
            return true;
        }
        String[] words = rest.split("\\s+");
        switch (verb) {
            case "seek":
                player.seek(Integer.parseInt(rest));
                host.print("seek " + rest + " s");
                break;
            case "list":
                // Only a video list reads an id; all, history and close pass 0.
                player.openList(words[0], words.length > 1 ? Long.parseLong(words[1]) : 0);
                break;
            case "pullup": {
                PullUpListView list = list(player);
                if (list == null) {
                    host.print("no list");
                    break;
                }
                // The user flings to the end and lets go.
                list.setSelection(list.getCount() - 1);
                // The selection is allowed to settle before the list is measured again.
                host.idle();
                // Measuring and laying out at the list's current size attaches the rows at the new
                // end position.
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                // The scroll listener hears that scrolling stopped, as it would when a fling ends.
                list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                host.advance(200);
                break;
            }
            case "smartview":
                player.loadSmartView(Integer.parseInt(rest));
                break;
            case "popup":
                player.popUp(Integer.parseInt(rest));
                break;
        }
        return true;
    }

    /**
     * Returns the PullUpListView only when it is the first child of the open SmartListView,
     * otherwise null.
     */
    private static PullUpListView list(PlayerActivity player) {
        return player.listView != null && player.listView.getChildCount() > 0 && player.listView.getChildAt(0) instanceof PullUpListView
                ? (PullUpListView) player.listView.getChildAt(0) : null;
    }

    @Override
    public void after(Host host) throws Exception {
        for (; events < PlayerActivity.EVENTS.size(); events++) {
            host.print(PlayerActivity.EVENTS.get(events));
        }
        if (ShadowChoreographer.isPaused()) {
            // One frame passes, so what the line changed is laid out (see PlayerActivity.onCreate).
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        PlayerActivity player = PlayerActivity.current();
        if (player == null) {
            return;
        }
        // A new player starts a fresh snapshot with no shown views and no SmartView state.
        if (player != playerShown) {
            playerShown = player;
            shown.clear();
            smart = "";
        }
        ViewGroup show = player.showView;
        List<View> now = new ArrayList<>();
        for (int i = 0; i < show.getChildCount(); i++) {
            now.add(show.getChildAt(i));
        }
        // The comparison uses View equality, which is identity unless a view class overrides
        // equals, so a replaced view counts as removed and added.
        for (View gone : shown) {
            if (!now.contains(gone)) {
                host.print("ad view removed: " + gone.getClass().getSimpleName());
            }
        }
        for (View added : now) {
            if (!shown.contains(added)) {
                // Views with no readable adInfo field are printed by class name only.
                JdSmart ad = adOf(added);
                host.print("ad view added: " + added.getClass().getSimpleName()
                        + (ad == null ? "" : " (type " + ad.getAdType() + ", \"" + ad.getTitle() + "\")"));
            }
        }
        shown.clear();
        shown.addAll(now);
        PullUpListView list = list(player);
        // A new or closed SmartListView restarts the row count, so all of its rows are printed as
        // new.
        if (player.listView != listShown) {
            listShown = player.listView;
            rows = 0;
        }
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // Footer views are part of the adapter count, so an adapter of 11 with one footer gives 10
        // rows.
        int count = adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
        if (count != rows) {
            StringBuilder out = new StringBuilder("list rows: " + count);
            // Only rows past the last count are listed: going from 10 rows to 12 prints "list
            // rows: 12 +" with the titles of rows 10 and 11, while a shrinking list prints only
            // the new count.
            for (int i = rows; i < count; i++) {
                out.append(i == rows ? " +" : ",").append(" \"").append(((JdSmart) adapter.getItem(i)).getTitle()).append('"');
            }
            host.print(out.toString());
            rows = count;
        }
        String state = smartState(player);
        if (!state.equals(smart)) {
            host.print("smartview: " + state);
            smart = state;
        }
    }

    private static String smartState(PlayerActivity player) {
        // A hidden SmartView is summed up by one word, whatever its children.
        if (player.smartView.getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < player.smartView.getChildCount(); i++) {
            View child = player.smartView.getChildAt(i);
            out.append(out.length() == 0 ? "" : ", ").append(child.getClass().getSimpleName())
                    .append(child.getVisibility() == View.VISIBLE ? " shown" : " hidden");
        }
        return out.toString();
    }

    /** The ad a view shows, read from its adInfo field. */
    private static JdSmart adOf(View view) {
        // getDeclaredField sees only fields declared in the class itself, so the lookup climbs the
        // superclasses until it finds adInfo or runs out.
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("adInfo");
                field.setAccessible(true);
                return (JdSmart) field.get(view);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // A field that cannot be read is treated as a view with no ad.
                return null;
            }
        }
        return null;
    }
}
