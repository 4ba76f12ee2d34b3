/*
 * Generic video-ad presenter contract, with T the ad item and L the listener: it sets up a
 * program's video ad or popup, loads ads, takes results as a SparseArray, shows popups or shopping
 * views, and handles back presses.
 */
package com.talvonia.android.presenter.proxy;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

public interface VideoSmartManagerPresenter<T, L> {

    void initVideoAd(long programId, boolean isLive, View showView, L listener);
    void initPopUp(Activity activity, long programId);
    void showPopUp(T t);
    void loadAd();    
    void loadAd(T t);
    void directShowShoppingView(T t);
    void onBackPressed();    
	void setAdListResult(SparseArray<T> adArray);
	void showTrackBeforeShoppingView(T t);
    
}
