/*
 * Gives each Robolectric test its own local ad server, loaded from DATA. It stores the server's
 * address in a system property and sets up SmartManager and VolleyQueue on the Robolectric
 * application. startServer runs before every test and stopServer after it, so each test starts
 * with a new port and empty request and count logs. Player records the listener callbacks that
 * tests assert on, and await drives the main looper until a condition holds.
 */
package com.talvonia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.listener.OnVideoAdListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import adserver.AdServer;

/** Starts the ad server stand-in on this machine and points the SDK at it. */
public abstract class ServerTestBase {

    /**
     * Written with single quotes, which startServer turns into double quotes, so no value here may
     * contain an apostrophe. With no pageSize the server pages by 10, so one page holds all three
     * ads.
     */
    static final String DATA = "{'apps':[{'appKey':'demo-key','package':'cn.com.talsazo','platformId':7}],"
            + "'plugin':'v_1_2_0.apk','programs':{"
            + "'1001':[{'id':101,'goodsId':5101,'videoId':9001,'name':'shoes','imagePath':'img/a.png','showTime':3,'adType':1},"
            + "{'id':102,'goodsId':5102,'videoId':9001,'name':'cup','imagePath':'img/b.png','showTime':8,'adType':8}],"
            + "'1002':[{'id':201,'goodsId':5201,'videoId':9002,'name':'bag','imagePath':'img/c.png','showTime':5}]}}";

    /** The host app's player: records what the SDK tells it. */
    static class Player implements OnVideoAdListener {
        int position;
        /**
         * Stays null until onLoadAdSucceed is called, so tests can wait for an answer first and
         * check its value afterwards.
         */
        Boolean loaded;
        /**
         * A show and then a click on goods 5101 give "show5101 click5101 ", which is why tests
         * compare by suffix.
         */
        String events = "";
        public int getVideoCurrentPosition() { return position; }
        public void onLoadAdSucceed(boolean hasAd) { loaded = hasAd; }
        public void onAdShow(long goodsId) { events += "show" + goodsId + " "; }
        public void onAdClick(long goodsId) { events += "click" + goodsId + " "; }
        public void onShowDetail(long goodsId) { events += "detail" + goodsId + " "; }
        public void playPause(boolean play) { events += play ? "play " : "pause "; }
    }

    protected AdServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        File data = File.createTempFile("ads", ".json");
        Files.write(data.toPath(), DATA.replace('\'', '"').getBytes("UTF-8"));
        server = new AdServer(data);
        // The server binds a free port each time, so the base URL differs per test and must be set
        // again before the SDK objects are set up.
        System.setProperty("talvonia.server", server.base());
        app = RuntimeEnvironment.getApplication();
        SmartManager.getInstance(app);
        VolleyQueue.init(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected int platformId() {
        // -1 means no platform id has been stored yet.
        return app.getSharedPreferences("talvonia_sdk", Context.MODE_PRIVATE).getInt("platformId", -1);
    }

    /**
     * Runs the main looper until the condition holds (15 s at most), moving its clock along with
     * real time as a device's would, so delayed posts (Volley's image batch) come due.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // 600 rounds of 25 ms give about 15 s. Idling first runs work that is already queued
        // before the first check. idleFor then moves the looper clock by the same 25 ms that was
        // just slept.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        fail("condition not met");
    }
}
