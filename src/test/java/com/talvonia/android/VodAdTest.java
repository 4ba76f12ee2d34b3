/*
 * Drives the VOD ad and ad-list flows against the local server. Because the looper is paused,
 * main-thread work runs only when await, idle or idleFor advance it. Counts are matched against
 * the server's describe lines: the method, then each key that is present, in the order advertId,
 * programId, videoId, start, platformId. The expected lines carry platformId=-1, as no test here
 * fetches an id. JdSmart history rows live in a database that outlasts each test, so the history
 * test first clears that table.
 */
package com.talvonia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.talvonia.android.presenter.SmartListViewPresenterImpl;
import com.talvonia.android.util.AnalysisUtils;
import com.talvonia.android.view.ShoppingShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.xutils.db.DbUtils;
import org.xutils.db.Selector;

import java.time.Duration;

/** The request, parse and count half of VOD ads and of the ad lists. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VodAdTest extends ServerTestBase {

    @Test
    public void vodListShowsAdOfTheSecondAndCountsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShoppingShowView view = new ShoppingShowView(activity);
        activity.setContentView(view);
        Player player = new Player();
        // Program 1001 holds ad 101 (showTime 3) and ad 102 (showTime 8), both on video 9001.
        VideoSmartManager.getInstance().initVideoAd(1001, false, view, player);
        await(() -> player.loaded != null);
        assertTrue(player.loaded);
        // A successful VOD load is also expected to start the service with the vod flag set.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("vod", false));
        await(() -> server.counts().contains("videoPlayCount programId=1001 videoId=9001 platformId=-1"));

        // Position 3 equals ad 101's showTime, so loadAd at this second is expected to show ad 101
        // and make the view visible.
        player.position = 3;
        VideoSmartManager.getInstance().loadAd();
        assertEquals(View.VISIBLE, view.getVisibility());
        await(() -> server.counts().toString().contains("advertShowCount advertId=101 "));
        Selector<JdSmart> row101 = DbUtils.getDb().selector(JdSmart.class).where("advertId", "=", 101);
        // The shown ad is expected to be saved as a history row. It is awaited because the save
        // may land after the show count.
        await(() -> row101.count() == 1);

        JdSmart ad = row101.findFirst();
        // The three analyses are expected to call back show, detail and click for goods 5101 and
        // to send both a click count and a traffic count for ad 101.
        AnalysisUtils.analyzeCpm(ad, 1001, player);
        AnalysisUtils.analyzeCpc(ad, 1001, player);
        AnalysisUtils.analyzeCpz(ad, 1001, player);
        await(() -> server.counts().contains("advertClickCount advertId=101 programId=1001 videoId=9001 platformId=-1"));
        assertTrue(server.counts().contains("advertTrafficCount advertId=101 programId=1001 videoId=9001 platformId=-1"));
        assertTrue(player.events.endsWith("show5101 detail5101 click5101 "));
        // Gives any late save time to land, then checks that the same ad still has exactly one
        // history row.
        Thread.sleep(100);
        assertEquals(1, row101.count());
    }

    @Test
    public void unknownProgramTellsThePlayerNoAds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Player player = new Player();
        // Program 999 is not in DATA, so the server answers errCode 1 and the player is expected
        // to hear that there are no ads.
        VideoSmartManager.getInstance().initVideoAd(999, false, new ShoppingShowView(activity), player);
        await(() -> player.loaded != null);
        assertEquals(Boolean.FALSE, player.loaded);
    }

    @Test
    public void historyPagesByTenAndCountsEachBatch() throws Exception {
        Thread.sleep(300); // earlier tests' shows may still save their history rows
        // Clears the table so that only the twelve rows below exist.
        DbUtils.getDb().delete(JdSmart.class);
        for (int i = 1; i <= 12; i++) {
            JdSmart ad = new JdSmart();
            ad.setAdvertId(i);
            DbUtils.getDb().save(ad);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        SmartListViewPresenterImpl presenter = new SmartListViewPresenterImpl();
        presenter.init(container);
        ListView list = (ListView) container.findViewById(activity.getResources().getIdentifier("list", "id", activity.getPackageName()));
        presenter.requestHistoryAd();
        // The first history page is expected to hold 10 of the 12 rows. onLoad then adds the last
        // 2, and 200 ms of looper time lets its delayed post run.
        assertEquals(10, rows(list));
        presenter.onLoad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(12, rows(list));
        // One show count is expected per page, each with its ad ids joined by commas.
        await(() -> server.counts().size() == 2);
        assertTrue(server.counts().contains("advertShowCount advertId=1,2,3,4,5,6,7,8,9,10 platformId=-1"));
        assertTrue(server.counts().contains("advertShowCount advertId=11,12 platformId=-1"));

        // Loading all ads gives the three ads of DATA in place of the twelve history rows, and it
        // sends a third show count.
        presenter.requestAllAds();
        await(() -> server.counts().size() == 3);
        assertEquals("a fresh load replaces the history", 3, rows(list));
    }

    /**
     * The list's adapter is wrapped in a HeaderViewListAdapter, and the wrapped adapter's count
     * leaves out header and footer views.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void allAdsListPassesItsOffset() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        SmartListViewPresenterImpl presenter = new SmartListViewPresenterImpl();
        presenter.init(container);
        presenter.requestAllAds();
        await(() -> server.counts().size() == 1);
        // programId 0 makes the server gather the ads of every program, starting at offset 0.
        assertTrue(server.requests().contains("advertList programId=0 start=0 platformId=-1"));
        // The expected order, 101, 201, 102, follows the ads' showTime 3, 5, 8 rather than their
        // order in DATA.
        assertTrue(server.counts().get(0).startsWith("advertShowCount advertId=101,201,102"));
    }
}
