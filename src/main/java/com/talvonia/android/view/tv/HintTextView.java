/*
 * Builds a white, centred 24sp label on a background drawable. It carries its own RelativeLayout
 * params, so it lands top right once added to a RelativeLayout parent.
 */
package com.talvonia.android.view.tv;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvonia.android.R;
import com.talvonia.android.util.AppUtil;

/**
 * The remote-control hint shown at the top right of a TV ad.
 */
public class HintTextView extends TextView {

	public HintTextView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		setGravity(Gravity.CENTER);
		int pad = AppUtil.dip2px(context, 12);
		// Vertical padding is half the horizontal: 12dp at the sides and 6dp at the top and
		// bottom.
		setPadding(pad, pad / 2, pad, pad / 2);
		setBackgroundResource(R.drawable.talvonia_bg_tv_title);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Insets the label 40dp from both the top edge and the right edge of the parent.
		params.setMargins(0, AppUtil.dip2px(context, 40), AppUtil.dip2px(context, 40), 0);
		setLayoutParams(params);
	}
}
