/*
 * Drives ad display over video playback through one ShoppingShowView. initVideoAd must run first:
 * it binds the view and listener, then either starts the live service or fetches the program's ad
 * list. That list is keyed by playback position and stored through setAdListResult. loadAd is
 * called with the current position and starts the ad stored under that exact position. initPopUp
 * must run before showPopUp. onBackPressed stops the service and drops the listener.
 */
package com.talvonia.android.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.talvonia.android.JdSmart;
import com.talvonia.android.JdSmartService;
import com.talvonia.android.SmartManager;
import com.talvonia.android.http.VolleyRequest;
import com.talvonia.android.http.listener.OnSucceedListener;
import com.talvonia.android.listener.OnVideoAdListener;
import com.talvonia.android.presenter.proxy.VideoSmartManagerPresenter;
import com.talvonia.android.ui.basepopup.BasePopupWindow;
import com.talvonia.android.ui.basepopup.SlideFromLeftPopup;
import com.talvonia.android.util.LogUtils;
import com.talvonia.android.view.ShoppingShowView;
import com.talvonia.android.view.custom.FocusView;

public class VideoPresenterImpl implements VideoSmartManagerPresenter<JdSmart, OnVideoAdListener> {

    /**
     * Passed with every ad to the view's animation and tracking calls.
     */
    private long programId;
    private Context mContext;
    private OnVideoAdListener listener;
    FocusView focusView;
    SlideFromLeftPopup popupCard;

    private ShoppingShowView shoppingShowView;

    SparseArray<JdSmart> adList;
    /**
     * Last position handled. It starts at -1 so the first call always runs, and a repeated
     * position is skipped so an ad is not restarted.
     */
    private int lastPos = -1;

    @Override
    public void initVideoAd(long streamId, boolean isLive, View showView, OnVideoAdListener listener) {
        // Rejects other views before any field is set.
        if (!(showView instanceof ShoppingShowView))
            throw new ClassCastException("please set ShoppingShowView");
        shoppingShowView = (ShoppingShowView) showView;
        this.listener = listener;
        programId = streamId;
        // The application context is kept, so this field does not point at the activity that owns
        // the view.
        mContext = showView.getContext().getApplicationContext();
        shoppingShowView.setPresenter(SmartManager.getViewPresenter());
        shoppingShowView.setOnVideoAdListener(listener);
        shoppingShowView.setProgramId(streamId);
        if (isLive) {
            LogUtils.i("init live service");
            // Live ads come through the service, so adList stays null and position lookups find
            // nothing. Live ads are shown through loadAd(JdSmart).
            mContext.startService(JdSmartService.getLiveIntent(mContext, streamId));
        } else {
            VolleyRequest.getAdList(true, streamId, 0, listener, new OnSucceedListener<JdSmart>() {
                @Override
                public void onSucceed(SparseArray<JdSmart> list) {
                    LogUtils.i("getVideoAdList", "list size :" + (null == list ? 0 : list.size()) + list);
                    // A null or empty result stops here: the listener gets no onLoadAdSucceed and
                    // the VOD service is not started.
                    if (null == list || list.size() <= 0) {
                        return;
                    } else setAdListResult(list);
                }
            });
        }
    }

    @Override
    public void setAdListResult(SparseArray<JdSmart> list) {
        // Replaces any earlier list. The null check serves callers other than initVideoAd.
        adList = list;
        boolean hasAd = null != list && list.size() > 0;
        if (null != listener)
            listener.onLoadAdSucceed(hasAd);

        // Started again on every call.
        mContext.startService(JdSmartService.getVodIntent(mContext));

    }

    @Override
    public void loadAd() {
        if (null == listener || null == shoppingShowView) {
            return;
        }
        // The position is used directly as the SparseArray key, so an ad starts only when the
        // position equals a key exactly.
        int pos = listener.getVideoCurrentPosition();
        if (lastPos == pos) {
            return;
        }
        if (null != shoppingShowView) {
            // A live stream, or a program whose list has not come, has no adList.
            JdSmart adInfo = null == adList ? null : adList.get(pos);
            // Needs the view to be GONE, so an ad already on screen is not cut off.
            if (null != adInfo && shoppingShowView.getVisibility() == View.GONE) {
                LogUtils.i("start loadAd");
                LogUtils.i(adInfo);
                shoppingShowView.clearAnimation();
                directShowShoppingView(adInfo);
                shoppingShowView.initCardView();
            } else if (pos == 300 && SmartManager.isTV()) {
                shoppingShowView.showListHint();
            }
        }
        // Updated even when nothing was shown, so the same position is not checked again.
        lastPos = pos;
    }

    @Override
    public void initPopUp(Activity activity, long streamId) {
        // The popup is built on the activity. Its dismiss callback passes the play flag on to the
        // listener.
        popupCard = new SlideFromLeftPopup(activity);
        popupCard.setOnVideoAdListener(listener);
        popupCard.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss(boolean play) {
                if (listener != null)
                    listener.playPause(play);
            }
        });
        popupCard.setProgramId(streamId);
    }

    @Override
    public void showPopUp(JdSmart adInfo) {
        // Closes a popup still showing before it is refilled with the new ad.
        if (popupCard.isShowing()) {
            popupCard.dismiss(true);
        }
        popupCard.setAdInfo(adInfo);
        popupCard.setButton_buy();
        popupCard.showPopupWindow();
        directShowShoppingView(adInfo);
    }


    @Override
    public void directShowShoppingView(JdSmart adInfo) {

        shoppingShowView.startAnim(adInfo, programId);

    }

    @Override
    public void showTrackBeforeShoppingView(JdSmart adInfo) {
        shoppingShowView.trackBeforeShow(adInfo, programId);
    }


    @Override
    public void loadAd(JdSmart info){
        LogUtils.i("start load liveAd");
        LogUtils.i(info);
        shoppingShowView.clearAnimation();
        directShowShoppingView(info);
        shoppingShowView.initCardView();

    }


    @Override
    public void onBackPressed() {
        try {
            // Any exception from stopService is swallowed. Clearing the listener makes later
            // position-based loadAd calls return early and the popup's dismiss callback do
            // nothing.
            mContext.stopService(new Intent(mContext, JdSmartService.class));
        } catch (Exception e) {

        }
        listener = null;
    }


}
