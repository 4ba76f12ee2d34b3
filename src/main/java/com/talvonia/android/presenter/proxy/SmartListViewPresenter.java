/*
 * Contract for a list presenter that takes a container and requests history ads, all ads, or one
 * program's video ads.
 */
package com.talvonia.android.presenter.proxy;

import android.view.ViewGroup;

public interface SmartListViewPresenter {

    int TYPE_PLATFORM = 1;
    int TYPE_HISTORY = 2;
    int TYPE_VIDEO = 3;

    void init(ViewGroup container);
    void requestHistoryAd();
    void requestAllAds();
    void requestVideoAd(long programId);
    

}
