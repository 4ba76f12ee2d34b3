package com.talvonia.android;

import android.app.Activity;
import android.view.View;

import com.talvonia.android.listener.OnVideoAdListener;
import com.talvonia.android.presenter.VideoPresenterImpl;
import com.talvonia.android.presenter.proxy.VideoSmartManagerPresenter;

/**
 * What the host app's player calls to show ads on a video; JdSmartService calls loadAd.
 */
public class VideoSmartManager {

    private static VideoSmartManager instance;

    private VideoSmartManagerPresenter<JdSmart, OnVideoAdListener> presenter;

    private VideoSmartManager() {
    }

    public static synchronized VideoSmartManager getInstance() {
        if (instance == null) {
            instance = new VideoSmartManager();
        }
        return instance;
    }

    /** Starts ads for a program (VOD by its ad list) or a live stream (by push), on showView. */
    @SuppressWarnings("unchecked")
    public void initVideoAd(long programId, boolean isLive, View showView, OnVideoAdListener listener) {
        presenter = SmartManager.getVideoPresenter();
        if (presenter == null) {
            presenter = new VideoPresenterImpl();
        }
        presenter.initVideoAd(programId, isLive, showView, listener);
    }

    public void initPopUp(Activity activity, long programId) {
        presenter.initPopUp(activity, programId);
    }

    public void showPopUp(JdSmart adInfo) {
        presenter.showPopUp(adInfo);
    }

    /** Polled while a VOD plays: shows the ad of the current second. */
    public void loadAd() {
        if (presenter != null) {
            presenter.loadAd();
        }
    }

    /** A pushed live ad. */
    public void loadAd(JdSmart info) {
        if (presenter != null) {
            presenter.loadAd(info);
        }
    }

    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }
}
