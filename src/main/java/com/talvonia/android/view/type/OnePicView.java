/*
 * Shows one 16:9 picture, 160 by 90 dp with rounded corners, near the bottom right, sliding in
 * over 600 ms. setParams loads the picture through a CpmLoadcallback with no view listener set,
 * and animIn schedules the timed hide. A tap removes the picture at once, calls playPause(false)
 * and animates the card in, with no fade between the two.
 */
package com.talvonia.android.view.type;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.util.CpmLoadcallback;
import com.talvonia.android.view.AbsAnimView;
import com.talvonia.android.view.custom.CardView;
import com.talvonia.android.view.custom.RoundImageView;

/**
 * One picture at the bottom right that slides in from the right. A tap on it counts a click and
 * swaps it for the card; untouched, it leaves after 5000 ms.
 */
public class OnePicView extends AbsAnimView {

	private static final int DP_WIDTH = 160;
	private static final int DP_HEIGHT = 90;

	private RoundImageView mPic;

	public OnePicView(Context context) {
		super(context);
	}

	@Override
	protected View thisView() {
		return this;
	}

	@Override
	protected void init() {
		mPic = new RoundImageView(mContext);
		mPic.setId(R.id.talvonia_pic);
		mPic.setScaleType(RoundImageView.ScaleType.CENTER_CROP);
		mPic.setShape(new float[] { 8, 8, 8, 8 });
		LayoutParams params = new LayoutParams(dp2px(DP_WIDTH), dp2px(DP_HEIGHT));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Keeps the picture 20 dp from the right edge and 60 dp above the bottom.
		params.setMargins(0, 0, dp2px(20), dp2px(60));
		addView(mPic, params);
		mCardView = new CardView(mContext);
		addView(mCardView);
	}

	@Override
	public void animIn(ViewPresenter presenter, JdSmart adInfo) {
		super.animIn(presenter, adInfo);
		ViewAnimator.animate(mPic).slideInRight().duration(600).start();
		mPresenter.hide(5000, remove);
	}

	@Override
	protected void setParams(JdSmart adInfo) {
		CpmLoadcallback callback = new CpmLoadcallback();
		callback.setAdInfo(adInfo);
		callback.setProgramId(adInfo.getVideoId());
		mPic.setImageUrl(adInfo.getPic(), VolleyQueue.getImageLoader(), callback);
	}

	@Override
	protected void setListener() {
		mPic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only mPic has this listener, so v is not checked.
		removeRunnable();
		adClickCount();
		removeView(mPic);
		mPresenter.playPause(false);
		mCardView.animIn();
	}
}
