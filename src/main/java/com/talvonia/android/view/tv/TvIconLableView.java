/*
 * Remote-driven ad overlay for TV that reveals itself in stages: a hint first, then an animated
 * icon followed by its title, then the full card. mStep records the stage, and onKeyDown advances
 * only on the key that matches it, while Back leaves from any shown stage. A 5-second auto-hide is
 * posted through the presenter with the remove runnable and restarted when the icon appears.
 */
package com.talvonia.android.view.tv;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.listener.OnAnimEndListener;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.view.AbsAnimView;
import com.talvonia.android.view.custom.CustomImageView;
import com.talvonia.android.view.custom.CustomTextView;

/**
 * The ad moves through steps. animIn sets ONE and shows the hint. Up on ONE shows the icon and
 * sets TWO. Centre on TWO opens the card and sets THREE.
 */
public class TvIconLableView extends AbsAnimView {

	private HintTextView mHintText;
	private CustomImageView mIcon;
	/**
	 * Stays ZERO until animIn runs; in ZERO, Back is consumed and does nothing.
	 */
	private Step mStep = Step.ZERO;
	private CustomTextView mTitle;
	private CardViewTV mCardView;

	public TvIconLableView(Context context) {
		super(context);
	}

	@Override
	protected View thisView() {
		return this;
	}

	@Override
	protected void init() {
		mHintText = new HintTextView(mContext);
		addView(mHintText);
		mIcon = new CustomImageView(mContext);
		mTitle = new CustomTextView(mContext);
		mIcon.updateLayoutParams();
		mTitle.updateLayoutParams();
		addView(mTitle);
		addView(mIcon);
		mCardView = new CardViewTV(mContext);
		addView(mCardView);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mIcon.setVisibility(GONE);
		// INVISIBLE rather than GONE keeps the title's space in the layout while the icon
		// animates.
		mTitle.setVisibility(INVISIBLE);
		mCardView.setVisibility(GONE);
	}

	@Override
	protected void setListener() {
		mIcon.setEndListener(new OnAnimEndListener() {

			@Override
			public void onStop() {
				// The title appears only after the icon's animation ends.
				mTitle.setVisibility(VISIBLE);
				mTitle.startAnim();
			}

		});
	}

	@Override
	protected void setParams(JdSmart jdSmart) {
		mHintText.setText(R.string.tv_hint_up);
		mIcon.setAdInfo(jdSmart);
		mTitle.setAdInfo(jdSmart);
		mCardView.setAdInfo(jdSmart);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void animIn(ViewPresenter presenter, JdSmart jdSmart) {
		super.animIn(presenter, jdSmart);
		mPresenter.hide(5000, remove);
		mStep = Step.ONE;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home and any key that does not match the current stage go to AbsAnimView, while Back is
		// always consumed here.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			handled = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && mStep == Step.ONE) {
			animInIcon();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && mStep == Step.TWO) {
			animInCard();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (mStep) {
			case ONE:
			case TWO:
				animOut(0);
				break;
			case THREE:
				// From the card, Back first slides it out to the left over one second and removes
				// the view only when that ends.
				ViewAnimator.animate(mCardView).slideOutLeft().duration(1000L).onStop(new AnimationListener.Stop() {

					@Override
					public void onStop() {
						animOut(0);
					}
				}).start();
				break;
			default:
				break;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-ups are always reported as handled, so none go on to the default handling.
		return true;
	}

	/**
	 * 这里是显示弹出框
	 */
	private void animInCard() {
		removeRunnable();
		mStep = Step.THREE;
		mHintText.setVisibility(View.GONE);
		mIcon.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		mCardView.animIn();
	}

	/**
	 * 显示商品小标签
	 */
	private void animInIcon() {
		mStep = Step.TWO;
		// Removing the pending hide before posting a new one restarts the 5-second timeout from
		// this key press.
		mPresenter.removeRun(remove);
		mPresenter.hide(5000, remove);
		mHintText.setText(R.string.tv_hint_detail);
		mIcon.setVisibility(View.VISIBLE);
		mIcon.animIn();
	}

	@Override
	public void showDetail() {
		// The same drawable that CardViewTV shows on click.
		mCardView.setImageResource(R.drawable.talvonia_default_code);
	}
}
