package com.talvonia.android.listener;

/**
 * Told whether an ad image loaded.
 */
public interface OnAdViewListener {

	void onLoadSucceed();

	void onLoadFailed();
}
