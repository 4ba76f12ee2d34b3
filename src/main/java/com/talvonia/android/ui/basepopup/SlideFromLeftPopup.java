/*
 * Shows an ad card popup that slides in from the left, fills it with an ad's title and image, and
 * reacts to buy and close taps. The constructor needs popupView to be set while super(context)
 * runs; in this class only setStyle assigns it, and getPopupView calls setStyle(1). setAdInfo must
 * come before setButton_buy, which reads the ad's link. A buy tap records a CPC event through
 * AnalysisUtils and opens TalvoniaDetail, and a close tap dismisses the popup, with an animation
 * for style 1.
 */
package com.talvonia.android.ui.basepopup;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.listener.OnVideoAdListener;
import com.talvonia.android.ui.TalvoniaDetail;
import com.talvonia.android.util.AnalysisUtils;
import com.talvonia.android.util.AppUtil;
import com.volley.toolbox.NetworkImageView;

/**
 * 卡片出现样式
 * 
 */
public class SlideFromLeftPopup extends BasePopupWindow implements
		View.OnClickListener {


	private NetworkImageView shoppingImageView;
	private TextView shoppingTitleView;
	/**
	 * Has no initializer, so a view inflated while super(context) runs is kept.
	 */
	private View popupView;
	private TextView close_textview;
	private ImageView close;
	/**
	 * This initializer runs after super(context) returns, so any style chosen while the base
	 * constructor ran is reset to 1; style picks the close view type and the close behaviour.
	 */
	int style = 1;
	int ctvId, closeId;

	OnVideoAdListener listener;
	private long programId;

	private JdSmart adInfo;


	/**
	 * Inflates only while the context reference is alive: 1 picks the right-hand card layout and 2
	 * the centred one, while any other id changes style without touching popupView. Returns the
	 * style now in force, which is unchanged when the context is gone.
	 */
	public int setStyle(int styleid) {
		if (mContextReference.get() != null) {
			style = styleid;
			if (styleid == 1) {
				popupView = LayoutInflater.from(
						mContextReference.get()).inflate(
						AppUtil.getResourceId("talvonia_card_right", "layout",
								mContextReference.get()),null);
			} else if (styleid == 2) {
				popupView = LayoutInflater.from(
						mContextReference.get()).inflate(
						AppUtil.getResourceId("talvonia_card_center", "layout",
								mContextReference.get()),null);
			}

		}
		return style;
	}

	public void setOnVideoAdListener(OnVideoAdListener listener) {
		this.listener = listener;
	}
	public void setProgramId(long programId) {
		this.programId = programId;
	}

	/**
	 * Uses the views found in the constructor; Volley's image loader fetches the picture, and the
	 * default drawable is shown while it loads and on error.
	 */
	public void setAdInfo(final JdSmart adInfo) {
		this.adInfo = adInfo;

		shoppingTitleView.setText(adInfo.getTitle());
		shoppingImageView.setImageUrl(adInfo.getPic(), VolleyQueue.getImageLoader(), null);
	}

	/**
	 * An empty link hides the buy control and the cart icon and caps the title at 15 ems; any
	 * other link, null included, makes the buy control clickable.
	 */
	public void setButton_buy(){
		if("".equals(adInfo.getLink())){
			popupView.findViewById(ctvId).setVisibility(View.GONE);
			shoppingTitleView.setMaxEms(15);
			popupView.findViewById(AppUtil.getResourceId("jd_shopping_car",
					"id", popupView.getContext())).setVisibility(View.GONE);
		}else{
			popupView.findViewById(ctvId).setOnClickListener(this);
		}
	}

	public SlideFromLeftPopup(Activity context) {
		super(context);
		shoppingImageView = (NetworkImageView) popupView
				.findViewById(AppUtil.getResourceId("jd_iv_compose", "id",
						context));
		shoppingImageView.setDefaultImageResId(AppUtil.getResourceId(
				"talvonia_default_img", "drawable", context));
		shoppingImageView.setErrorImageResId(AppUtil.getResourceId(
				"talvonia_default_img", "drawable", context));
		shoppingTitleView = (TextView) popupView
				.findViewById(AppUtil.getResourceId("jd_detail_title", "id",
						context));
		closeId = AppUtil.getResourceId("iv_close", "id",
				context);
		// style is still 1 at this point, so the close view is read as an ImageView; style 2 would
		// read the same id as a TextView.
		if(style == 1){
			close = (ImageView) popupView
			.findViewById(closeId);
			
			close.setOnClickListener(this);
		}else if(style ==2){
			close_textview = (TextView) popupView
			.findViewById(closeId);
			
			close_textview.setOnClickListener(this);
		}
		ctvId = AppUtil.getResourceId("jd_ctv", "id", context);
	}

	@Override
	protected Animation getShowAnimation() {
		// Absolute pixel offsets: the card moves from 300 pixels left of its place to its place
		// over one second.
		Animation transLate = new TranslateAnimation(-300, 0, 0, 0);
		transLate.setDuration(1000);
		transLate.setFillEnabled(true);
		return transLate;
	}

	@Override
	protected View getClickToDismissView() {
		return popupView.findViewById(AppUtil.getResourceId("click_to_dismiss",
				"id", popupView.getContext()));
	}

	@Override
	public View getPopupView() {
		// Each call inflates the right-hand card layout again into popupView.
		setStyle(1);
		return popupView;
	}

	@Override
	public View getAnimaView() {
		return popupView.findViewById(AppUtil.getResourceId("popup_anim", "id",
				popupView.getContext()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == ctvId) {
			dismiss(false);
			// The CPC event is sent before the detail screen starts, so it is counted even if the
			// start fails and the exception is only printed.
			AnalysisUtils.analyzeCpc(adInfo, programId, listener);
			try {
					Intent web = new Intent(v.getContext().getApplicationContext(),
								TalvoniaDetail.class);
					
					web.putExtra("title",adInfo.getTitle());
					
					web.putExtra("url",adInfo.getLink());
					// Required because the activity is started from the application context rather
					// than from an Activity.
					web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					v.getContext().getApplicationContext().startActivity(web);
				} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (id == closeId) {
			// Style 1 spins the close icon from 0 to -180 degrees over 300 ms and dismisses when
			// the animation stops; style 2 dismisses at once.
			if (style == 1) {
				ViewAnimator.animate(close)
						.rotation(0.0f, -180.0f)
						.duration(300)
						.onStop(new AnimationListener.Stop() {

							@Override
							public void onStop() {
								SlideFromLeftPopup.this.dismiss(true);
							}
						}).start();
			} else if (style == 2) {
				dismiss(true);
			}
		}
	}


}
