/*
 * Shows an envelope ad that bounces down into the top right, carrying text on a red background.
 * animIn starts the bounce, schedules the timed hide and counts a show. A tap on the envelope,
 * which is the only view with a listener, counts a click and calls playPause(false), then shrinks
 * and fades the envelope before swapping it for the card.
 */
package com.talvonia.android.view.type;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.view.AbsAnimView;
import com.talvonia.android.view.custom.CardView;

/**
 * Envelope ad: a red envelope with the slogan drops in at the top right; a tap counts a click,
 * opens the envelope and shows the card. Untouched, it leaves after 5000 ms.
 */
public class MovieCardView extends AbsAnimView {

	private TextView mEnvelope;

	public MovieCardView(Context context) {
		super(context);
	}

	@Override
	protected View thisView() {
		return this;
	}

	@Override
	protected void init() {
		mEnvelope = new TextView(mContext);
		mEnvelope.setId(R.id.talvonia_envelope);
		mEnvelope.setBackgroundResource(R.drawable.talvonia_bg_roundrect_8);
		mEnvelope.setTextColor(Color.parseColor("#ffe08a"));
		mEnvelope.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mEnvelope.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(dp2px(90), dp2px(120));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, dp2px(40), dp2px(40), 0);
		addView(mEnvelope, params);
		mCardView = new CardView(mContext);
		addView(mCardView);
	}

	@Override
	public void animIn(ViewPresenter presenter, JdSmart adInfo) {
		super.animIn(presenter, adInfo);
		// Starts 160 dp above its laid-out place and bounces down to it over 800 ms.
		ViewAnimator.animate(mEnvelope).translationY(-dp2px(160), 0)
				.interpolator(new BounceInterpolator()).duration(800).start();
		mPresenter.hide(5000, remove);
		adShowCount();
	}

	@Override
	protected void setParams(JdSmart adInfo) {
		// Shows the slogan, or the title when the slogan is null or empty, then recolours the
		// background. mutate gives this view its own drawable state, so other users of the same
		// resource keep their colour, and the cast needs that resource to be a GradientDrawable.
		mEnvelope.setText(TextUtils.isEmpty(adInfo.getSlogan()) ? adInfo.getTitle() : adInfo.getSlogan());
		((GradientDrawable) mEnvelope.getBackground().mutate())
				.setColor(Color.parseColor("#d8302a"));
	}

	@Override
	protected void setListener() {
		mEnvelope.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		removeRunnable();
		adClickCount();
		mPresenter.playPause(false);
		ViewAnimator.animate(mEnvelope).scale(1f, 0f).alpha(1f, 0f).duration(300)
				.onStop(new AnimationListener.Stop() {
					@Override
					public void onStop() {
						// The envelope is removed and the card shown only after the 300 ms fade
						// stops, so the two never show at once.
						removeView(mEnvelope);
						mCardView.animIn();
					}
				}).start();
	}
}
