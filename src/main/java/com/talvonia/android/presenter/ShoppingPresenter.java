package com.talvonia.android.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvonia.android.JdSmart;
import com.talvonia.android.listener.AnimView;
import com.talvonia.android.listener.OnAnimEndListener;
import com.talvonia.android.listener.OnVideoAdListener;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.ui.TalvoniaDetail;
import com.talvonia.android.util.AnalysisUtils;
import com.talvonia.android.util.AnimViewFactory;
import com.talvonia.android.view.custom.FocusView;
import com.talvonia.android.view.type.FoldDownView;

/**
 * Shows ads on a ShoppingShowView: startAnim builds the ad's view through AnimViewFactory and
 * lets it animate in; the view adds and removes itself through this presenter and hands its
 * timed removal to hide(showTime, runnable). hide() empties and hides the show view, which is
 * what lets the next ad start.
 */
public class ShoppingPresenter implements ViewPresenter<JdSmart, OnVideoAdListener> {

	protected Context mContext;
	protected ViewGroup mShowView;
	protected long programId;
	protected OnVideoAdListener listener;
	/** The ad view showing now, null when none. */
	protected AnimView<JdSmart> animView;
	protected JdSmart adInfo;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void setProgramId(long programId) {
		this.programId = programId;
	}

	@Override
	public void setOnVideoAdListener(OnVideoAdListener listener) {
		this.listener = listener;
	}

	@Override
	public OnVideoAdListener getListener() {
		return listener;
	}

	@Override
	public void init(Context context, View jdView) {
		mContext = context;
		mShowView = (ViewGroup) jdView;
	}

	@Override
	public void init() {
		mShowView.setVisibility(View.GONE);
	}

	/** The ad views build their own cards, so there is nothing left to prepare here. */
	@Deprecated
	@Override
	public void initCardView() {
	}

	@Override
	public void prepare() {
	}

	/**
	 * The second argument is whatever the show view was handed (VideoPresenterImpl passes the
	 * program id); the ad starts at once.
	 */
	@Override
	public void startAnim(JdSmart adInfo, long programId) {
		this.adInfo = adInfo;
		mShowView.setVisibility(View.VISIBLE);
		animView = createView(adInfo);
		animView.animIn(this, adInfo);
	}

	protected AnimView<JdSmart> createView(JdSmart adInfo) {
		return AnimViewFactory.createView(mContext, adInfo);
	}

	/**
	 * A focus marker flies from the centre to the ad's spot (locX, locY), then the fold-down label
	 * opens there.
	 */
	@Override
	public void trackBeforeShow(final JdSmart adInfo, long programId) {
		this.adInfo = adInfo;
		mShowView.setVisibility(View.VISIBLE);
		final FocusView focusView = new FocusView(mContext);
		addView(focusView);
		focusView.setEndListener(new OnAnimEndListener() {
			@Override
			public void onStop() {
				removeView(focusView);
				FoldDownView foldDownView = new FoldDownView(mContext);
				animView = foldDownView;
				foldDownView.animIn(ShoppingPresenter.this, adInfo);
				AnalysisUtils.analyzeCpm(adInfo, ShoppingPresenter.this.programId, listener);
			}
		});
		focusView.startTrack(adInfo.locX, adInfo.locY);
	}

	@Override
	public void addView(View view) {
		mShowView.addView(view);
	}

	@Override
	public void addView(View cardView, ViewGroup.LayoutParams params) {
		mShowView.addView(cardView, params);
	}

	@Override
	public void removeView(View view) {
		mShowView.removeView(view);
	}

	@Override
	public void hide() {
		handler.removeCallbacksAndMessages(null);
		mShowView.removeAllViews();
		mShowView.setVisibility(View.GONE);
		animView = null;
	}

	@Override
	public void hide(int showTime, Runnable hideRunnable) {
		handler.postDelayed(hideRunnable, showTime);
	}

	@Override
	public void removeRun(Runnable hideRunnable) {
		handler.removeCallbacks(hideRunnable);
	}

	@Override
	public void removeMessages() {
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void playPause(boolean isPlaying) {
		if (listener != null) {
			listener.playPause(isPlaying);
		}
	}

	/** A tap on a view that has no detail of its own (the fold-down label): traffic and detail. */
	@Override
	public void onClick(View v) {
		hide();
		showDetail();
	}

	@Override
	public void showDetail() {
		if (adInfo == null) {
			return;
		}
		AnalysisUtils.analyzeCpc(adInfo, programId, listener);
		Intent web = new Intent(mContext, TalvoniaDetail.class);
		web.putExtra("title", adInfo.getTitle());
		web.putExtra("url", adInfo.getLink());
		web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(web);
	}

	@Override
	public void close(View view) {
		if (animView != null) {
			animView.animOut(0);
		}
	}

	/** Keys go to the ad view showing, if any. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return animView instanceof View && ((View) animView).onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return animView instanceof View && ((View) animView).onKeyUp(keyCode, event);
	}

	@Override
	public Object getSomeOne() {
		return animView;
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		mShowView.setBackgroundColor(backgroundColor);
	}

	@Override
	public boolean getListState() {
		return false;
	}

	@Override
	public void showList() {
	}

	@Override
	public void showListHint() {
	}

	@Override
	public void animViewIn() {
	}

	@Override
	public void onDetachedFromWindow() {
		removeMessages();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	}

	@Override
	public void onDraw(Canvas canvas) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
