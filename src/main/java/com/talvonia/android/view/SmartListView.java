/*
 * View whose request methods each forward to a SmartListViewPresenter that is created lazily on
 * first use.
 */
package com.talvonia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talvonia.android.SmartManager;
import com.talvonia.android.presenter.SmartListViewPresenterImpl;
import com.talvonia.android.presenter.proxy.SmartListViewPresenter;

public class SmartListView extends RelativeLayout {

    private SmartListViewPresenter mPresenter;

    public SmartListView(Context context) {
        super(context);
    }

    public SmartListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on every request but builds only once. It takes SmartManager's list presenter, or a
     * SmartListViewPresenterImpl if that is null, then binds it to this view. The constructors
     * never call it.
     */
    private void init() {
        if (mPresenter == null) {
            mPresenter = SmartManager.getListPresenter();
            if(mPresenter == null){
                mPresenter = new SmartListViewPresenterImpl();
            }
            mPresenter.init(SmartListView.this);
        }
    }

    /**
     * 请求所有节目点赞列表
     */
    public void requestAllAds(){
        init();
        mPresenter.requestAllAds();
    }

    /**
     * 请求历史点赞列表
     */
    public void requestHistoryAd() {
        init();
        mPresenter.requestHistoryAd();
    }

    /**
     * 请求某个视频广告点赞列表
     */
    public void requestVideoAd(long videoId) {
        init();
        mPresenter.requestVideoAd(videoId);
    }


}
