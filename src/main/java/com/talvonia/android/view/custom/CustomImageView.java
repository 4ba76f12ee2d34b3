package com.talvonia.android.view.custom;

import android.content.Context;
import android.widget.RelativeLayout;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.SmartManager;
import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.listener.OnAdViewListener;
import com.talvonia.android.listener.OnAnimEndListener;
import com.talvonia.android.util.AppUtil;
import com.talvonia.android.util.CpmLoadcallback;

/**
 * Round ad icon. setAdInfo loads the ad's label logo through CpmLoadcallback, so a loaded icon
 * counts as a show; animIn spins it in and then tells the end listener.
 */
public class CustomImageView extends RoundImageView {

	private static final int DP_ICON_WIDTH = 40;

	private OnAnimEndListener endListener;
	private OnAdViewListener adViewListener;

	public CustomImageView(Context context) {
		super(context);
		setId(R.id.talvonia_icon);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * Off TV it sits 10dp from the left and 255dp down, next to the label. On TV it sits 60dp
	 * into the label (id talvonia_tv_text) at the bottom.
	 */
	public void updateLayoutParams() {
		RelativeLayout.LayoutParams params;
		if (SmartManager.isTV()) {
			int size = AppUtil.dip2px(getContext(), DP_ICON_WIDTH * 1.7f);
			params = new RelativeLayout.LayoutParams(size, size);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.talvonia_tv_text);
			int bottom = getResources().getDisplayMetrics().heightPixels / 5
					+ AppUtil.dip2px(getContext(), 18);
			params.setMargins(AppUtil.dip2px(getContext(), 60), 0, 0, bottom);
			setShape(new float[] { 34, 34, 34, 34 });
		} else {
			int size = AppUtil.dip2px(getContext(), DP_ICON_WIDTH);
			params = new RelativeLayout.LayoutParams(size, size);
			params.setMargins(AppUtil.dip2px(getContext(), 10), AppUtil.dip2px(getContext(), 255), 0, 0);
			setShape(new float[] { 20, 20, 20, 20 });
		}
		setLayoutParams(params);
	}

	public void setAdInfo(JdSmart adInfo) {
		CpmLoadcallback callback = new CpmLoadcallback();
		callback.setAdInfo(adInfo);
		callback.setProgramId(adInfo.getVideoId());
		callback.setOnAdViewListener(adViewListener);
		setDefaultImageResId(R.drawable.talvonia_default_img);
		setErrorImageResId(R.drawable.talvonia_default_img);
		setImageUrl(adInfo.getLabelLogoPath(), VolleyQueue.getImageLoader(), callback);
	}

	/** Must be set before setAdInfo to hear of the load. */
	public void setOnAdViewListener(OnAdViewListener listener) {
		adViewListener = listener;
	}

	public void setEndListener(OnAnimEndListener listener) {
		endListener = listener;
	}

	public void animIn() {
		setVisibility(VISIBLE);
		ViewAnimator.animate(this).scale(0f, 1f).rotation(-180f, 0f).duration(800)
				.onStop(new AnimationListener.Stop() {
					@Override
					public void onStop() {
						if (endListener != null) {
							endListener.onStop();
						}
					}
				}).start();
	}
}
