/*
 * Generic contract for the logic behind an ad view, with T the ad item and L the listener type.
 * Its methods mirror the View callbacks for layout, size change, measure, draw, touch, key and
 * detach, so a host view can forward them. Beyond those it adds and removes child views, switches
 * between list, detail and hint states, and runs show, hide and play or pause handling.
 */
package com.talvonia.android.presenter.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public interface ViewPresenter<T, L> {

	void setProgramId(long programId);
	void setOnVideoAdListener(L listener);
	
	void init();
	void init(Context mContext, View jdView);
	
	@Deprecated
	void initCardView();
	void prepare();
	void addView(View view);
	void addView(View cardView, ViewGroup.LayoutParams params);
	void removeView(View view);
    void onDetachedFromWindow();
    void onLayout(boolean changed, int left, int top, int right, int bottom);
    void onSizeChanged(int w, int h, int oldw, int oldh) ;
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
    void onDraw(Canvas canvas);
    /**
     * These booleans follow the convention of the View methods they mirror, where true means the
     * event was consumed.
     */
    boolean onInterceptTouchEvent(MotionEvent ev);
    boolean onTouchEvent(MotionEvent event);
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    boolean getListState();
    void showList();
	void showDetail();
	void showListHint();
	void animViewIn();
	void close(View view);
	void onClick(View v);
	void hide();
	void hide(int showTime, Runnable hideRunnable);
	void removeRun(Runnable hideRunnable);
	void setBackgroundColor(int backgroundColor);
	void playPause(boolean isPlaying);
    void trackBeforeShow(T t, long programId);
    Object getSomeOne();
    void removeMessages();
    L getListener();
    void startAnim(T adInfo, long programId);

	
}
