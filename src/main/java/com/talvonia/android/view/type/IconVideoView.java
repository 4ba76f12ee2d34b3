/*
 * Shows a small picture ad framed in black at the top right, with a spinning buffer, a thin
 * progress bar along the bottom and a close badge. animIn starts the buffer and slides the frame
 * in, and setParams starts the picture load with this view as its listener. However the load ends,
 * the buffer stops and mPlay fills the bar from 0 to 100 over PLAY_TIME, and the natural end of
 * that run calls animOut. Detaching cancels mPlay without calling animOut.
 */
package com.talvonia.android.view.type;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.listener.OnAdViewListener;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.util.CpmLoadcallback;
import com.talvonia.android.view.AbsAnimView;
import com.talvonia.android.view.custom.BufferView;
import com.talvonia.android.view.custom.CloseView;
import com.talvonia.android.view.custom.ProgressView;
import com.talvonia.android.view.custom.RoundImageView;

/**
 * Picture-in-picture ad at the top right. The buffer spins and the progress bar holds until the
 * picture has loaded; then the bar runs for PLAY_TIME ms and the ad leaves. A tap counts a click
 * and opens the detail; the close badge takes it away.
 */
public class IconVideoView extends AbsAnimView implements OnAdViewListener {

	/**
	 * Length of the bar's run in milliseconds; at the linear rate the bar gains one step every 100
	 * ms.
	 */
	private static final long PLAY_TIME = 10000;

	private RelativeLayout mFrame;
	private RoundImageView mVideo;
	private BufferView mBuffer;
	private ProgressView mProgress;
	private CloseView mClose;
	private ValueAnimator mPlay;

	public IconVideoView(Context context) {
		super(context);
	}

	@Override
	protected View thisView() {
		return this;
	}

	@Override
	protected void init() {
		mFrame = new RelativeLayout(mContext);
		mFrame.setId(R.id.talvonia_video);
		mFrame.setBackgroundColor(Color.BLACK);
		LayoutParams frameParams = new LayoutParams(dp2px(192), dp2px(108));
		frameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		frameParams.setMargins(0, dp2px(30), dp2px(30), 0);
		addView(mFrame, frameParams);

		mVideo = new RoundImageView(mContext);
		mVideo.setScaleType(RoundImageView.ScaleType.CENTER_CROP);
		mFrame.addView(mVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mBuffer = new BufferView(mContext);
		LayoutParams bufferParams = new LayoutParams(dp2px(36), dp2px(36));
		bufferParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mFrame.addView(mBuffer, bufferParams);

		mProgress = new ProgressView(mContext);
		mProgress.setMax(100);
		LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(3));
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mFrame.addView(mProgress, progressParams);

		mClose = new CloseView(mContext);
		mClose.setId(R.id.talvonia_close);
		addView(mClose);

		// Started once the picture loads (onLoadSucceed), as a video plays after buffering.
		mPlay = ValueAnimator.ofFloat(0, 100);
		mPlay.setDuration(PLAY_TIME);
		mPlay.setInterpolator(new LinearInterpolator());
		mPlay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Unboxes the animated Float and truncates it to int; 2500 ms into the run the
				// value is 25.0, so the progress is 25.
				mProgress.setProgress((int) (float) (Float) animation.getAnimatedValue());
			}
		});
		mPlay.addListener(new AnimatorListenerAdapter() {
			// Android calls onAnimationEnd after onAnimationCancel as well, so this flag is what
			// tells a cancel apart from a finished run.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					animOut(0);
				}
			}
		});
	}

	@Override
	public void animIn(ViewPresenter presenter, JdSmart adInfo) {
		mBuffer.start();
		super.animIn(presenter, adInfo);
		ViewAnimator.animate(mFrame).slideInRight().duration(600).start();
		mClose.with(mFrame).size(20).setBoderWidth(2).setLineWidth(3)
				.setBodyColor(Color.WHITE).end();
	}

	@Override
	protected void setParams(JdSmart adInfo) {
		CpmLoadcallback callback = new CpmLoadcallback();
		callback.setAdInfo(adInfo);
		callback.setProgramId(adInfo.getVideoId());
		// Passes this view as the callback's OnAdViewListener, the interface whose onLoadSucceed
		// and onLoadFailed appear below.
		callback.setOnAdViewListener(this);
		mVideo.setImageUrl(adInfo.getPic(), VolleyQueue.getImageLoader(), callback);
	}

	@Override
	protected void setListener() {
		mFrame.setOnClickListener(this);
		mClose.setOnClickListener(this);
	}

	@Override
	public void onLoadSucceed() {
		mBuffer.end();
		// The guard keeps a second load report from restarting a running bar at 0, because
		// isStarted stays true until the run ends or is cancelled.
		if (!mPlay.isStarted()) {
			mPlay.start();
		}
	}

	@Override
	public void onLoadFailed() {
		// A failed load is handled like a loaded one: the buffer stops and the bar still runs, so
		// the ad still leaves after PLAY_TIME.
		onLoadSucceed();
	}

	@Override
	public void onClick(View v) {
		// Only the frame and the close badge get this listener, so any view other than the badge
		// is the frame.
		if (v == mClose) {
			close(v);
		} else {
			adClickCount();
			showDetail();
		}
	}

	@Override
	public void close(View v) {
		animOut(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Leaving by any way stops the bar, so its end cannot hide a later ad.
		if (mPlay != null) {
			mPlay.cancel();
		}
		super.onDetachedFromWindow();
	}
}
