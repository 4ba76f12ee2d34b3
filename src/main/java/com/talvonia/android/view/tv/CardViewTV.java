/*
 * TV variant of the ad card. It inflates its own layout, and the remote's centre key acts as a
 * click that swaps the card image for a fixed code drawable. Whenever the card becomes visible,
 * focus moves to the buy view. The other overrides only pass through to CardView.
 */
package com.talvonia.android.view.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.view.custom.CardView;

public class CardViewTV extends CardView {

	public CardViewTV(Context context) {
		super(context);
	}

	public CardViewTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardViewTV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdInfo(JdSmart jdSmart) {
		super.setAdInfo(jdSmart);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored, so every click, including the centre key below, shows the
		// same drawable.
		mCardImage.setImageResource(R.drawable.talvonia_default_code);
	}

	@Override
	public void animIn() {
		super.animIn();
	}

	@Override
	protected void setParams() {
		super.setParams();
	}

	@Override
	protected void initView(int style) {
		super.initView(style);
	}

	@Override
	protected void inflateView(int style) {
		// super is not called, so this layout is inflated in place of CardView's and style is not
		// used here.
		LayoutInflater.from(getContext()).inflate(R.layout.talvonia_card_left_tv, this, true);
	}

	@Override
	public void setOnCardClickListener(OnCardClickListener l) {
		super.setOnCardClickListener(l);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			// mBuy belongs to CardView and may be null, hence the check; focusing it on show puts
			// the remote's focus on the buy view.
			if (mBuy != null) {
				mBuy.setFocusable(true);
				mBuy.requestFocus();
			}
		}
	}

	@Override
	public void setImage(String pic) {
		super.setImage(pic);
	}

	@Override
	public void setImageResource(int id) {
		super.setImageResource(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Centre is always consumed here, and any other key falls through to CardView.
		if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
			onClick(this.mCardImage);
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
