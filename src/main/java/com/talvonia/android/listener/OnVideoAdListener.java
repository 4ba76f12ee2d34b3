package com.talvonia.android.listener;

/**
 * What the host app's player tells the SDK and hears from it.
 */
public interface OnVideoAdListener {
    /** The play position in seconds. */
    int getVideoCurrentPosition();

    void onLoadAdSucceed(boolean hasAd);

    void onAdShow(long goodsId);

    void onAdClick(long goodsId);

    void onShowDetail(long goodsId);

    void playPause(boolean play);
}
