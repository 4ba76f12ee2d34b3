/*
 * Small 20 dp focus marker, centred in a RelativeLayout parent and hidden until startTrack runs.
 * startTrack moves it along a quadratic curve from the screen centre to a point given as fractions
 * of the screen size. It then shrinks the marker to nothing and notifies the optional end
 * listener.
 */
package com.talvonia.android.view.custom;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.listener.OnAnimEndListener;
import com.talvonia.android.util.AppUtil;

public class FocusView  extends ImageView{


	public FocusView(Context context) {
		super(context);
		init();
	}
	
	

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	private static final int DP_WIDTH = 20;
	private void init() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppUtil.dip2px(getContext(), DP_WIDTH), AppUtil.dip2px(getContext(), DP_WIDTH));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		setImageResource(AppUtil.getResourceId("talvonia_ic_focus", "drawable", getContext()));
		setVisibility(GONE);
	}
	
	private OnAnimEndListener listener;
	public void setEndListener(OnAnimEndListener listener) {
		this.listener = listener;
	}
	public void startTrack(float aidX,float aidY) {
		
		Path path = new Path();
		int screenHeight = AppUtil.getScreenPx(false);
		int screenWidth = AppUtil.getScreenPx(true);
		// If either fraction is 0 the path stays empty and the view stays hidden, yet the
		// animation still runs and the listener still fires.
		if (aidX !=0&&aidY!=0) {
			setVisibility(VISIBLE);
			aidX*=screenWidth;
			aidY*=screenHeight;
			path.moveTo(screenWidth/2, screenHeight/2);
			float controlX = screenWidth/2;
			float controlY = screenHeight/2;
			// A target in the upper half makes the curve leave horizontally, otherwise vertically:
			// on 1920×1080 with (0.25, 0.2), target (480, 216) gets control point (480, 540).
			if (aidY<=screenHeight/2) {
				controlX = aidX;
			}else {
				controlY = aidY;
			}
			path.quadTo(controlX, controlY, aidX, aidY);
		}
		ViewAnimator.animate(this).path(path).duration(2000).thenAnimate(this).duration(600).scale(0f).onStop(new AnimationListener.Stop() {
			
			@Override
			public void onStop() {
				if (listener != null) {
					listener.onStop();
				}
			}
		}).start();
	}
}
