/*
 * Callback pair reporting whether a load succeeded or failed, with no details.
 */
package com.talvonia.android.http.listener;

public interface LoadAdCallback {
    void onLoadSucceed();

    void onLoadFailed();
}
