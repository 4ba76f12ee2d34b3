/*
 * Container view that hands all ad display work to a ViewPresenter and only forwards calls, key
 * events and detach to it. setPresenter must run before the other forwarding methods, since most
 * of them use mPresenter without a null check.
 */
package com.talvonia.android.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.talvonia.android.SmartManager;
import com.talvonia.android.listener.OnVideoAdListener;
import com.talvonia.android.presenter.ShoppingPresenter;
import com.talvonia.android.presenter.ShoppingPresenterTV;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.util.LogUtils;

public class ShoppingShowView extends RelativeLayout {

	private ViewPresenter mPresenter;
	
	public ShoppingShowView(Context context) {
		this(context, null);
	}
	
	public ShoppingShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ShoppingShowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// setFitsSystemWindows is only called on API 14 and above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setFitsSystemWindows(true);
		}
	}
	
	public void setPresenter(ViewPresenter presenter) {
		// A null presenter picks the TV or non-TV shopping presenter from SmartManager.isTV().
		// Either way, the two-argument init runs before the no-argument one.
		if(presenter == null) {
			if(SmartManager.isTV()) {
				mPresenter = new ShoppingPresenterTV();
			} else {
				mPresenter = new ShoppingPresenter();
			}
		} else {
			mPresenter = presenter;
		} 
		mPresenter.init(getContext(), this);
		mPresenter.init();
	}
	
	public void initCardView() {
		mPresenter.initCardView();
	}
	
	public void setOnVideoAdListener(OnVideoAdListener mListener) {
		mPresenter.setOnVideoAdListener(mListener);
	}

	public void startAnim(Object adInfo, long time) {
		LogUtils.i("loadAd startAnimation");
		mPresenter.startAnim(adInfo, time);
	}
	
	public void trackBeforeShow(Object adInfo, long time) {
		LogUtils.i("loadAd trackBeforeShow startAnimation");
		mPresenter.trackBeforeShow(adInfo, time);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pending presenter messages are dropped once the view leaves the window.
		if(mPresenter != null) {
			mPresenter.removeMessages();
		}
	}
	
	public void setProgramId(long programId) {
		mPresenter.setProgramId(programId);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys the presenter consumes stop here; all others go to the default RelativeLayout
		// handling.
		if(mPresenter != null && mPresenter.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Unlike onKeyDown, key-up never falls back to super. The presenter's answer is final, and
		// without a presenter it returns false.
		if(mPresenter != null) {
			return mPresenter.onKeyUp(keyCode, event);
		} 
		return false;
	}
	/**
	 * 显示从列表跳转的提示
	 */
	public void showListHint() {
		if(mPresenter != null) {
			mPresenter.showListHint();
		}
	}
	
}
