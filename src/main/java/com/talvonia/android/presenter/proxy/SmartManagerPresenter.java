/*
 * Contract for the top-level presenter: it takes a DexClassLoader, is initialised with the
 * application context, platform id and adspace id, and hands out the view, video and list
 * presenters.
 */
package com.talvonia.android.presenter.proxy;

import android.content.Context;

import dalvik.system.DexClassLoader;

public interface SmartManagerPresenter {

    void setClassLoder(DexClassLoader classLoader);
    void init(Context applicationContext, String platformId, String adspaceId);
    ViewPresenter getViewPresenter();
    VideoSmartManagerPresenter getVideoSmartManagerPresenter();
    SmartListViewPresenter getSmartListViewPresenter();
    
    
}
