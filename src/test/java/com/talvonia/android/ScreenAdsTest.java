package com.talvonia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvonia.android.ui.TalvoniaDetail;
import com.talvonia.android.util.AnimViewFactory;
import com.talvonia.android.view.custom.CardView;
import com.talvonia.android.view.custom.CustomTextView;
import com.talvonia.android.view.type.DefaultView;
import com.talvonia.android.view.type.FoldDownView;
import com.talvonia.android.view.type.HeadlineView;
import com.talvonia.android.view.type.IconLableView;
import com.talvonia.android.view.type.IconVideoView;
import com.talvonia.android.view.type.MovieCardView;
import com.talvonia.android.view.type.OnePicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


/** In-video ads by type (counts, taps, close, auto-hide) and the popup card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreenAdsTest extends ScreenTestBase {

    @Test
    public void iconAdShowsThenTapsCountClickAndTrafficAndOpenDetail() throws Exception {
        play(1001);
        at(3);
        assertTrue(view.getChildAt(0) instanceof IconLableView);
        await(() -> server.counts().contains("advertShowCount advertId=101 programId=9001 videoId=9001 platformId=-1"));
        idleFor(1000);
        tappable(view, R.id.talvonia_icon).performClick();
        assertEquals("click5101 pause ", player.events);
        idleFor(1100);
        tappable(view, R.id.talvonia_tv_buy).performClick();
        assertEquals("click5101 pause detail5101 ", player.events);
        assertEquals(TalvoniaDetail.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, view.getChildCount());
        await(() -> server.counts().contains("advertTrafficCount advertId=101 programId=9001 videoId=9001 platformId=-1"));
        assertTrue(server.counts().toString().contains("advertClickCount advertId=101 programId=9001 videoId=9001"));
    }

    @Test
    public void adsLeaveAfterFiveSecondsOrWhenTheCardIsClosed() throws Exception {
        play(1001);
        at(8);
        assertTrue(view.getChildAt(0) instanceof OnePicView);
        idleFor(4900);
        assertEquals(View.VISIBLE, view.getVisibility());
        idleFor(200);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, view.getChildCount());

        at(3);
        idleFor(1000);
        tappable(view, R.id.talvonia_icon).performClick();
        idleFor(5000);
        assertEquals("the card stays past the auto-hide", View.VISIBLE, view.getVisibility());
        tappable(view, R.id.talvonia_iv_close).performClick();
        idleFor(1600);
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(player.events.endsWith("pause play "));
    }

    @Test
    public void eachAdTypeGetsItsView() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Class<?>[] views = {DefaultView.class, IconLableView.class, IconLableView.class, IconLableView.class,
                MovieCardView.class, IconVideoView.class, DefaultView.class, HeadlineView.class, OnePicView.class};
        for (int type = 0; type < views.length; type++) {
            JdSmart ad = new JdSmart();
            ad.setAdType(type);
            assertEquals("type " + type, views[type], AnimViewFactory.createView(activity, ad).getClass());
        }
    }

    @Test
    public void trackFliesFocusToTheSpotThenFoldsDownThere() throws Exception {
        play(1001);
        JdSmart ad = new JdSmart();
        ad.setGoodsId(7);
        ad.setTitle("coat");
        ad.setLabelBgcolor("223366");
        ad.locX = 0.5f;
        ad.locY = 0.5f;
        view.trackBeforeShow(ad, 1001);
        assertEquals("FocusView", view.getChildAt(0).getClass().getSimpleName());
        for (int i = 0; i < 30 && !(view.getChildAt(0) instanceof FoldDownView); i++) idleFor(100);
        FoldDownView fold = (FoldDownView) view.getChildAt(0);
        assertFalse("no taps while it folds", fold.isClickable());
        idleFor(3000);
        assertTrue(fold.isClickable());
        fold.performClick();
        assertTrue(player.events.contains("detail7"));
        assertEquals(TalvoniaDetail.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void popupCardBuyCountsTrafficAndCloseResumesPlay() throws Exception {
        play(1001);
        VideoSmartManager.getInstance().initPopUp(activity, 1001);
        JdSmart ad = new JdSmart();
        ad.setAdvertId(101);
        ad.setGoodsId(5101);
        ad.setTitle("shoes");
        ad.setLink("http://127.0.0.1/goods/5101");
        VideoSmartManager.getInstance().showPopUp(ad);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.jd_ctv).performClick();
        assertFalse(popup.isShowing());
        assertTrue(player.events.contains("pause detail5101"));
        assertEquals("http://127.0.0.1/goods/5101", nextStarted().getStringExtra("url"));
        await(() -> server.counts().contains("advertTrafficCount advertId=101 programId=1001 videoId=0 platformId=-1"));

        VideoSmartManager.getInstance().showPopUp(ad);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        idleFor(600);
        assertFalse(popup.isShowing());
        assertTrue(player.events.endsWith("play "));
    }

    @Test
    public void cardColourTakesOpacityAsAlphaAndContentBreaksAfterEleven() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JdSmart ad = new JdSmart();
        ad.setDetailBgcolor("e5973a");
        ad.setDetailAdOpacity(0.5);
        ad.setContent("123456789012345");
        ad.setDetailAdStyle(CardView.DETAILADSTYLE_LEFT);
        CardView card = new CardView(activity);
        card.setAdInfo(ad);
        assertEquals(0x7fe5973a, colour(card, R.id.talvonia_card_bg));
        assertEquals("12345678901\n2345", ((TextView) card.findViewById(R.id.talvonia_tv_content)).getText().toString());
        assertEquals(0xffdb7214, colour(card, R.id.talvonia_tv_buy));

        ad.setDetailBgcolor("#e5973a");
        ad.setDetailAdOpacity(0);
        ad.setContent("12345678901");
        card = new CardView(activity);
        card.setAdInfo(ad);
        assertEquals(0xffe5973a, colour(card, R.id.talvonia_card_bg));
        assertEquals("12345678901", ((TextView) card.findViewById(R.id.talvonia_tv_content)).getText().toString());
        assertEquals(0xff6d0d9a, colour(card, R.id.talvonia_tv_buy));

        ad.setDetailAdOpacity(0.05);
        card = new CardView(activity);
        card.setAdInfo(ad);
        assertEquals(0x0ce5973a, colour(card, R.id.talvonia_card_bg));
    }

    @Test
    public void labelsOfOneShapeKeepTheirOwnColours() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTextView[] labels = new CustomTextView[2];
        String[] colours = {"ff0000", "#0000ff"};
        for (int i = 0; i < 2; i++) {
            JdSmart ad = new JdSmart();
            ad.setLabelBgcolor(colours[i]);
            ad.setLabelAdOpacity(1);
            labels[i] = new CustomTextView(activity);
            labels[i].setAdInfo(ad);
        }
        assertEquals(0xffff0000, ((GradientDrawable) labels[0].getBackground()).getColor().getDefaultColor());
        assertEquals(0xff0000ff, ((GradientDrawable) labels[1].getBackground()).getColor().getDefaultColor());
    }

    static int colour(View root, int id) {
        return ((GradientDrawable) root.findViewById(id).getBackground()).getColor().getDefaultColor();
    }
}
