/*
 * TV ad overlay that first shows a hint and, on Down, slides in a ShowListView whose ads began
 * loading when the ad was set. mStep is ONE while the hint shows and TWO once the list is in. In
 * TWO, every key except Home and Back is passed to the list, which runs its own focus path.
 */
package com.talvonia.android.view.tv;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.view.AbsAnimView;

public class TvListView extends AbsAnimView {

	private ShowListView mListView;
	private HintTextView mHintText;
	private Step mStep = Step.ZERO;

	public TvListView(Context context) {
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
		mListView = new ShowListView(mContext);
		addView(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mListView.setVisibility(GONE);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void animIn(ViewPresenter presenter, JdSmart jdSmart) {
		super.animIn(presenter, jdSmart);
		// Posts the auto-hide through the presenter 5 seconds out, as TvIconLableView does.
		mPresenter.hide(5000, remove);
		mStep = Step.ONE;
	}

	@Override
	protected void setParams(JdSmart jdSmart) {
		mHintText.setText(R.string.tv_hint_down);
		// Starts the request now, while the list is still hidden.
		mListView.setStreamId(jdSmart.getThirdId());
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			handled = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mStep == Step.ONE) {
			animInList();
		} else if (mStep == Step.TWO) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				animOut(0);
			} else {
				// ShowListView decides which keys it consumes, and its result is returned as it
				// is.
				handled = mListView.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private void animInList() {
		mHintText.setVisibility(View.GONE);
		// Making the list visible also triggers its own move of focus to the cart.
		mListView.setVisibility(View.VISIBLE);
		removeRunnable();
		ViewAnimator.animate(mListView).slideInLeft().duration(2000L).start();
		this.mStep = Step.TWO;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key-up is consumed.
		return true;
	}

}
