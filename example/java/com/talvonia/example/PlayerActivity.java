package com.talvonia.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.VideoSmartManager;
import com.talvonia.android.http.VolleyRequest;
import com.talvonia.android.http.listener.OnSucceedListener;
import com.talvonia.android.listener.OnVideoAdListener;
import com.talvonia.android.view.ShoppingShowView;
import com.talvonia.android.view.SmartListView;
import com.talvonia.android.view.SmartView;

import org.robolectric.shadows.ShadowChoreographer;


import java.util.ArrayList;
import java.util.List;

/**
 * The host app's player screen: a stand-in video whose play position moves with the clock (and
 * stops while the SDK pauses it), with the SDK's ShoppingShowView, SmartView and SmartListView
 * over it. Extras: programId (long), live (boolean).
 */
public class PlayerActivity extends Activity implements OnVideoAdListener {

    /** What the SDK told the player, for ScreenLines to print. */
    static final List<String> EVENTS = new ArrayList<>();
    private static PlayerActivity current;

    long programId;
    private boolean live;
    ShoppingShowView showView;
    SmartView smartView;
    SmartListView listView;
    private TextView clock;
    private long playedMs;
    private long resumedAt;
    private boolean playing = true;
    private SparseArray<JdSmart> ads;
    private boolean popupReady;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int s = getVideoCurrentPosition();
            clock.setText(String.format("%s %02d:%02d", playing ? "▶" : "❚❚", s / 60, s % 60));
            handler.postDelayed(this, 1000);
            if (!live && playing) {
                // JdSmartService polls the position on a real-time Timer (every 600 ms), while
                // this clock is Robolectric's; holding each played second 650 ms of real time
                // lets a poll see it, as on a device.
                try {
                    Thread.sleep(650);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    public static PlayerActivity current() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        programId = getIntent().getLongExtra("programId", 0);
        live = getIntent().getBooleanExtra("live", false);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#1d2b3a"));
        TextView title = new TextView(this);
        title.setText((live ? "直播 " : "节目 ") + programId);
        title.setTextColor(Color.parseColor("#8899aa"));
        title.setTextSize(28);
        root.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        clock = new TextView(this);
        clock.setTextColor(Color.WHITE);
        clock.setPadding(16, 8, 16, 8);
        root.addView(clock, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.LEFT));
        smartView = new SmartView(this);
        smartView.setId(com.talvonia.android.R.id.talvonia_smart);
        smartView.setProgramId(programId);
        root.addView(smartView, new FrameLayout.LayoutParams(-1, -1));
        showView = new ShoppingShowView(this);
        root.addView(showView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
        // Robolectric runs animation frames at once (moving its clock) unless its Choreographer
        // is paused; paused, frames follow the clock, so ads animate as time moves and the play
        // position does not jump (ScreenLines lets a frame pass after each line).
        ShadowChoreographer.setPaused(true);
        resumedAt = SystemClock.uptimeMillis();
        handler.post(tick);
        VideoSmartManager.getInstance().initVideoAd(programId, live, showView, this);
    }

    /** Jumps the play position to a second. */
    void seek(int second) {
        playedMs = second * 1000L;
        resumedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /** Opens a new ad list (all, history, video) over the lower part of the video, or closes it. */
    void openList(String kind, long videoId) {
        FrameLayout root = (FrameLayout) showView.getParent();
        root.removeView(listView);
        listView = null;
        if ("close".equals(kind)) {
            return;
        }
        listView = new SmartListView(this);
        root.addView(listView, new FrameLayout.LayoutParams(-1,
                getResources().getDisplayMetrics().heightPixels * 3 / 5, Gravity.BOTTOM));
        if ("all".equals(kind)) {
            listView.requestAllAds();
        } else if ("history".equals(kind)) {
            listView.requestHistoryAd();
        } else {
            listView.requestVideoAd(videoId);
        }
    }

    /** This program's ads by second, fetched once, then handed to then. */
    private void withAds(final OnSucceedListener<JdSmart> then) {
        if (ads != null) {
            then.onSucceed(ads);
            return;
        }
        VolleyRequest.getAdList(false, programId, 0, null, new OnSucceedListener<JdSmart>() {
            @Override
            public void onSucceed(SparseArray<JdSmart> list) {
                ads = list;
                smartView.setAdList(list);
                then.onSucceed(list);
            }
        });
    }

    void loadSmartView(final int second) {
        withAds(new OnSucceedListener<JdSmart>() {
            @Override
            public void onSucceed(SparseArray<JdSmart> list) {
                smartView.load(second);
            }
        });
    }

    /** Shows the ad of a second as the slide-in card. */
    void popUp(final int second) {
        withAds(new OnSucceedListener<JdSmart>() {
            @Override
            public void onSucceed(SparseArray<JdSmart> list) {
                if (list.get(second) == null) {
                    EVENTS.add("no ad at " + second + " s");
                    return;
                }
                if (!popupReady) {
                    VideoSmartManager.getInstance().initPopUp(PlayerActivity.this, programId);
                    popupReady = true;
                }
                VideoSmartManager.getInstance().showPopUp(list.get(second));
            }
        });
    }

    /** Back from the detail page the video plays on. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!playing) {
            playPause(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        if (decor.isInTouchMode()) {
            // A remote key takes the window out of touch mode, as the system's input does.
            decor.requestFocusFromTouch();
        }
        return super.dispatchKeyEvent(event);
    }

    /** Remote keys the focused view leaves go to the ad view. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return showView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return showView.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        VideoSmartManager.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public int getVideoCurrentPosition() {
        return (int) (playedMs() / 1000);
    }

    private long playedMs() {
        return playedMs + (playing ? SystemClock.uptimeMillis() - resumedAt : 0);
    }

    @Override
    public void onLoadAdSucceed(boolean hasAd) {
        EVENTS.add("player: ad list " + (hasAd ? "loaded" : "empty"));
    }

    @Override
    public void onAdShow(long goodsId) {
        EVENTS.add("player: ad shown, goods " + goodsId);
    }

    @Override
    public void onAdClick(long goodsId) {
        EVENTS.add("player: ad clicked, goods " + goodsId);
    }

    @Override
    public void onShowDetail(long goodsId) {
        EVENTS.add("player: detail, goods " + goodsId);
    }

    @Override
    public void playPause(boolean isPlaying) {
        if (playing != isPlaying) {
            playedMs = playedMs();
            resumedAt = SystemClock.uptimeMillis();
            playing = isPlaying;
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000 - playedMs % 1000);
        }
        EVENTS.add("player: " + (isPlaying ? "plays" : "pauses"));
    }
}
