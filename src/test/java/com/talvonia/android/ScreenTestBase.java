package com.talvonia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.talvonia.android.view.ShoppingShowView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The player and frame handling the screen tests share (frames follow the clock here). */
public abstract class ScreenTestBase extends ServerTestBase {

    Player player = new Player();
    Activity activity;
    ShoppingShowView view;

    /** Frames follow the clock, so animations take their time. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs what still animates to its end, so the next test's animations get frames. */
    @After
    public void endAnimations() {
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void play(long programId) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ShoppingShowView(activity);
        activity.setContentView(view);
        VideoSmartManager.getInstance().initVideoAd(programId, false, view, player);
        await(() -> player.loaded != null);
    }

    void at(int second) {
        player.position = second;
        VideoSmartManager.getInstance().loadAd();
    }

    /** Moves the clock a frame (10 ms) at a time, as frames run only once their time is due. */
    static void idleFor(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The last view with the id that has a click listener. */
    static View tappable(View root, int id) {
        if (root.getId() == id && root.hasOnClickListeners()) return root;
        for (int i = root instanceof ViewGroup ? ((ViewGroup) root).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = tappable(((ViewGroup) root).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
