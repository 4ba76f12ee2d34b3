/*
 * Card that shows an ad's picture, title, text and buy button, and stays hidden until animIn.
 * setAdInfo must come first: it inflates one of two layouts chosen by the ad's detail style, binds
 * the child views and fills them, taking background and accent colours from the ad. animIn slides
 * the card in, and for the left style it schedules an auto-close that clicks the close button
 * after the ad's card time. Clicks on close and buy go to the OnCardClickListener, which decides
 * what to do.
 */
package com.talvonia.android.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.SmartManager;
import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.util.AppUtil;

public class CardView extends RelativeLayout implements View.OnClickListener {
	public static final int DETAILADSTYLE_LEFT = 1;
	public static final int DETAILADSTYLE_CENTER = 2;

	/**
	 * Wrap-content params that centre the card vertically against the right edge; the rules take
	 * effect only inside a RelativeLayout parent.
	 */
	protected LayoutParams cardViewParams;
	protected JdSmart adInfo;

	protected RelativeLayout mCardBg;
	protected RoundImageView mCardImage;
	protected TextView mCardTitle;
	protected TextView mCardContent;
	protected TextView mBuy;
	protected ImageView mClose;
	/**
	 * Resource ids of the buy and close views, looked up by name in initView.
	 */
	protected int buyId;
	protected int closeId;

	private OnCardClickListener cardClickListener;

	public CardView(Context context) {
		this(context, null);
	}

	public CardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 
	 * 
	 * @Description : 卡片视图基本配置
	 */

	private void init() {
		// The card starts GONE; animIn makes it visible.
		setVisibility(GONE);
		cardViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		cardViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cardViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		setLayoutParams(cardViewParams);
	}

	/**
	 * Order matters here: initView must bind the child views before setParams writes into them.
	 * adInfo must not be null.
	 */
	public void setAdInfo(JdSmart adInfo) {
		this.adInfo = adInfo;
		initView(adInfo.getDetailAdStyle());
		setParams();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 
	 * 
	 * @Description : 设置卡片数据
	 */

	protected void setParams() {

		// Colours are applied only when the device is not a TV and a background colour is given.
		if (!SmartManager.isTV()
				&& !TextUtils.isEmpty(adInfo.getDetailBgcolor())) {
			StringBuilder builder = new StringBuilder(adInfo.getDetailBgcolor());
			if (!adInfo.getDetailBgcolor().startsWith("#")) {
				builder = builder.insert(0, "#");
			}
			// The opacity goes in as two hex digits after '#', giving #AARRGGBB. For example, 0.5
			// gives (int)127.5 = 127, written "7f", so "e5973a" becomes "#7fe5973a". An opacity of
			// zero leaves a plain #RRGGBB, which is fully opaque.
			if (adInfo.getDetailAdOpacity() != 0.0) {
				builder = builder.insert(
						1,
						String.format("%02x", (int) ((float) adInfo
								.getDetailAdOpacity() * 255.0f)));
			}
			// mutate keeps the colour change on this card's background instead of the drawable
			// state it may share with other views.
			GradientDrawable drawable = (GradientDrawable) mCardBg
					.getBackground().mutate();
			drawable.setColor(Color.parseColor(builder.toString()));
			setBlendent();
		}
		// Text and picture are set for every card, TV or not, and the picture loads without a
		// callback.
		mCardTitle.setText(adInfo.getTitle());
		mCardContent.setText(getContent(adInfo.getContent()));
		mCardImage.setImageUrl(adInfo.getPic(),
				VolleyQueue.getImageLoader(), null);
		mBuy.setText(adInfo.getDetailBtnTitle());

	}
	
	/**
	 * Picks one accent colour for the buy button background and the title text, based on the
	 * background colour. MAIN_1 and MAIN_4 map to MATCH_1, MAIN_2 and MAIN_3 to MATCH_2, MAIN_5 to
	 * MATCH_3, and everything else to MATCH_4. The ad's raw string is compared exactly, so a value
	 * without '#' or in upper case falls to the default.
	 */
	private void setBlendent(){
		String colorStr;
		switch(adInfo.getDetailBgcolor()){
		case COLOR_MAIN_1:
			colorStr = COLOR_MATCH_1;
			break;
		case COLOR_MAIN_2:
			colorStr = COLOR_MATCH_2;
			break;
		case COLOR_MAIN_3:
			colorStr = COLOR_MATCH_2;
			break;
		case COLOR_MAIN_4:
			colorStr = COLOR_MATCH_1;
			break;
		case COLOR_MAIN_5:
			colorStr = COLOR_MATCH_3;
			break;
		case COLOR_MAIN_6:
			colorStr = COLOR_MATCH_4;
			break;
		default:
			colorStr = COLOR_MATCH_4;
			break;			
		}

		GradientDrawable drawable = (GradientDrawable) mBuy
				.getBackground().mutate();
		drawable.setColor(Color.parseColor(colorStr));
		
		mCardTitle.setTextColor(Color.parseColor(colorStr));
	}

	public static final String COLOR_MAIN_1 = "#e5973a";
	public static final String COLOR_MAIN_2 = "#ce4e41";
	public static final String COLOR_MAIN_3 = "#345dc6";
	public static final String COLOR_MAIN_4 = "#0da969";
	public static final String COLOR_MAIN_5 = "#9e58d5";
	public static final String COLOR_MAIN_6 = "#434343";
	
	public static final String COLOR_MATCH_1 = "#6d0d9a";
	public static final String COLOR_MATCH_2 = "#f0a412";
	public static final String COLOR_MATCH_3 = "#dbaa14";
	public static final String COLOR_MATCH_4 = "#db7214";

	/**
	 * 
	 * 
	 * @Description : 视图初始化
	 */

	protected void initView(int detailAdStyle) {
		// Views are found by resource name, so the inflated layout must contain every id named
		// here or findViewById returns null.
		this.setId(AppUtil.getResourceId("talvonia_card", "id", getContext()));
		inflateView(detailAdStyle);

		closeId = AppUtil.getResourceId("talvonia_iv_close", "id", getContext());
		mClose = (ImageView) findViewById(closeId);
		mClose.setOnClickListener(this);

		mCardBg = (RelativeLayout) findViewById(AppUtil.getResourceId(
				"talvonia_card_bg", "id", getContext()));

		mCardImage =  (RoundImageView) findViewById(AppUtil.getResourceId("talvonia_iv_goods", "id",
				getContext()));
		mCardImage.setDefaultImageResId(AppUtil.getResourceId(
				"talvonia_default_img", "drawable", getContext()));
		mCardImage.setErrorImageResId(AppUtil.getResourceId(
				"talvonia_default_img", "drawable", getContext()));

		if (!SmartManager.isTV()) {
			// Each style rounds different corners: {8,8,0,0} for the left style and {8,0,0,8} for
			// any other.
			mCardImage.setShape(detailAdStyle == DETAILADSTYLE_LEFT ? new float[] { 8, 8, 0, 0 }
					: new float[] { 8, 0, 0, 8 });
		}

		mCardTitle = (TextView) findViewById(AppUtil.getResourceId(
				"talvonia_tv_title", "id", getContext()));
		buyId = AppUtil.getResourceId("talvonia_tv_buy", "id", getContext());
		mBuy = (TextView) findViewById(buyId);
		mBuy.setOnClickListener(this);
		mCardContent = (TextView) findViewById(AppUtil.getResourceId(
				"talvonia_tv_content", "id", getContext()));

	}
	
	/**
	 * 
	 * 
	 * @Description :  View inflate
	 * @param detailAdStyle
	 */

	protected void inflateView(int detailAdStyle) {
		// DETAILADSTYLE_CENTER uses the center layout; any other value, including LEFT, uses the
		// right layout.
		if (detailAdStyle == DETAILADSTYLE_CENTER) {
			LayoutInflater.from(getContext()).inflate(
					AppUtil.getResourceId("talvonia_card_center", "layout",
							getContext()), this, true);
		} else {
			LayoutInflater.from(getContext()).inflate(
					AppUtil.getResourceId("talvonia_card_right", "layout",
							getContext()), this, true);
		}
		
		// Measuring with UNSPECIFIED specs gives the card its natural size before it is laid out.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.measure(w, h);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks do nothing and any pending auto-close stays scheduled.
		if (cardClickListener != null) {
			// Cancels the pending auto-close, so a manual click is not followed by a second close.
			removeCallbacks(mCloseThread);
			if (v == mClose) {
				cardClickListener.close(v);
			} else if (v == mBuy) {
				cardClickListener.showDetail();
			}
		}
	}

	public void animIn() {
		setVisibility(View.VISIBLE);
		// Only the left style schedules mCloseThread; a card time of 5 posts it 5000 ms after the
		// 1000 ms slide ends. The other style slides in from the left and stays until it is
		// clicked.
		if (adInfo.getDetailAdStyle() == DETAILADSTYLE_LEFT) {
			ViewAnimator.animate(this).slideInRight().duration(1000)
					.onStop(new AnimationListener.Stop() {
						@Override
						public void onStop() {
							postDelayed(mCloseThread,
									adInfo.getDetailCardTime() * 1000);
						}
					}).start();
		} else {
			ViewAnimator.animate(this).slideInLeft().duration(1000).start();
		}
	}

	/**
	 * Auto-close performs a click on mClose, which goes through onClick and the listener's close
	 * just like a user tap.
	 */
	final Runnable mCloseThread = new Runnable() {
		@Override
		public void run() {
			mClose.performClick();
		}

	};

	public void setOnCardClickListener(OnCardClickListener cardClickListener) {
		this.cardClickListener = cardClickListener;
	}

	/**
	 * 
	 * 
	 * @Description : 设置卡片图片
	 * @param url
	 */

	public void setImage(String url) {
		// Replaces the picture without a load callback; setAdInfo must already have bound
		// mCardImage.
		mCardImage.setImageUrl(url,
				VolleyQueue.getImageLoader(), null);
	}

	public void setImageResource(int id) {
		mCardImage.setImageResource(id);
	}

	/**
	 * 回调借口
	 * 
	 *
	 */
	public interface OnCardClickListener {
		/**
		 * Called for the close button, whether tapped by the user or clicked by the auto-close.
		 */
		public void close(View view);

		/**
		 * Called when the buy button is clicked.
		 */
		public void showDetail();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 
	 * @Description : 截字符串
	 * @param before
	 * @return
	 */

	private String getContent(String before) {
		// Texts of 12 or more characters get a line break after the first 11; for example, 15
		// characters become 11, a break, then 4. Texts of 11 or fewer stay on one line, and null
		// or empty input is returned unchanged.
		String after;
		if (!TextUtils.isEmpty(before)) {
			StringBuilder detailContent = new StringBuilder(before);
			if (detailContent.length() >= 12) {
				detailContent = detailContent.insert(11, "\n");
			}
			after = detailContent.toString();
		} else {
			after = before;
		}
		return after;
	}
}
