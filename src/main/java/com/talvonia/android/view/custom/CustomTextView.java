/*
 * White single-line label that shows an ad's slogan, or its title when the slogan is empty, over a
 * background tinted with the ad's label colour and opacity. setAdInfo stores the ad and a
 * normalised colour string, picks the round background and sets the text. The background setters
 * read that stored state, so setAdInfo must run before any of them. SmartManager.isTV() switches
 * text size, gravity, shadow, padding and the placements built by the two updateLayoutParams
 * methods.
 */
package com.talvonia.android.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.SmartManager;
import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.util.AppUtil;
import com.talvonia.android.util.BitmapUtil;
import com.talvonia.android.util.LogUtils;

public class CustomTextView extends TextView {
	private int mScreenWidth;
	private int mScreenHeight;
	private static int DP_TEXT_WIDTH = 36;
	private static int DP_ICON_WIDTH = 40;
	private static int DP_TEXT_HEIGHT = 30;

	public CustomTextView(Context context) {
		super(context);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		init();
	}

	private void init() {
		setTextColor(getResources().getColor(android.R.color.white));
		// 36 sp on TV versus 12 sp elsewhere; both branches below keep one line capped at 18 ems
		// and ellipsised at the end.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, SmartManager.isTV() ? 36 : 12);
		if (SmartManager.isTV()) {
			setId(R.id.talvonia_tv_text);
			setSingleLine();
			setMaxEms(18);
			setEllipsize(TextUtils.TruncateAt.END);
			setGravity(Gravity.CENTER);
			setShadowLayer(2f, 2f, 2f, 0xFF000000);	
		}else {
			setSingleLine();
			setMaxEms(18);
			setEllipsize(TextUtils.TruncateAt.END);
			setGravity(Gravity.CENTER_VERTICAL);
		}
	}

	private StringBuilder mLabelBgcolor;
	private JdSmart mAdInfo;
	private RelativeLayout.LayoutParams layoutParams;


	/*让子控件在父控件垂直居中显示*/
	public void updateLayoutParams(float x, float y) {
		// Both branches centre the label vertically. On TV the height is 40 × 1.7 = 68 dp with a
		// 56.25 dp left margin; otherwise it is 30 dp high with a 34 dp left margin.
		if(SmartManager.isTV()){
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(getContext(), DP_ICON_WIDTH*1.7f));
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.setMargins(AppUtil.dip2px(getContext(), 56.25f), 0, 0, 0);
		}else{
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(getContext(), DP_TEXT_HEIGHT));
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.setMargins(AppUtil.dip2px(getContext(), 34), 0, 0, 0);
		}
		setLayoutParams(layoutParams);
	}
	public void updateLayoutParams() {
		if(SmartManager.isTV()){
			int height = getContext().getResources().getDisplayMetrics().heightPixels;
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(getContext(), DP_ICON_WIDTH*1.7f));
			// Anchored bottom-centre and lifted by a fifth of the screen height plus 18 dp; on a
			// 1080 px tall screen that is 216 px plus dp2px(18).
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			int bottom = height/5 +AppUtil.dip2px(getContext(), 18);
			LogUtils.i("bottom px:"+bottom);
				layoutParams.setMargins(0, 0, 0, bottom);
		}else{
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(getContext(), DP_TEXT_HEIGHT));
			// With no rules the label sits at the parent's top-left, shifted 34 dp right and 260
			// dp down.
			layoutParams.setMargins(AppUtil.dip2px(getContext(), 34), AppUtil.dip2px(getContext(), 260), 0, 0);
		}
		setLayoutParams(layoutParams);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// On TV the padding is reapplied after every text change: 171 dp on the left and 40 × 2.5
		// = 100 dp on the right.
		if(SmartManager.isTV()){
			setPadding(AppUtil.dip2px(getContext(), 171), 0, AppUtil.dip2px(getContext(), DP_ICON_WIDTH*2.5f), 0);
		}
	}
	
	public void setAdInfo(JdSmart adInfo) {
		mAdInfo = adInfo;
		mLabelBgcolor = new StringBuilder(adInfo.getLabelBgcolor());

		// Adds a missing hash so Color.parseColor accepts the value, e.g. "FF8800" becomes
		// "#FF8800".
		if (!adInfo.getLabelBgcolor().startsWith("#")) {
			mLabelBgcolor.insert(0, "#");
		}
		setBackgroundType(1);
		setText(TextUtils.isEmpty(adInfo.getSlogan()) ? adInfo.getTitleName() : adInfo.getSlogan());
	}
	
	/**
	 * 三角形
	 */
	public void setTrigon(){
		setUpBitmap("talvonia_bg_trigon", "drawable");
	}
	
	/**梯形
	 * 
	 */
	public void setTrapezoid(){
		setUpBitmap("talvonia_bg_trapezoid", "drawable");
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * 1 and any unlisted value give the round shape, 2 gives the rounded rectangle and 3 the
	 * trapezoid bitmap; the TV padding is then applied after whichever background was set.
	 */
	public void setBackgroundType(int which){
		switch (which) {
		case 1:
			
			setRound();
			break;
		case 2:
			setRoundRect();
			break;
		case 3:
			setTrapezoid();
			break;
		default:
			setRound();
			break;
		}
		if (SmartManager.isTV()) {
			setPadding(AppUtil.dip2px(getContext(), 171), 0, AppUtil.dip2px(getContext(), DP_ICON_WIDTH*2.5f), 0);	
		}
	}
	public void setTvShape() {
		setBackgroundDrawable(getResources()
				.getDrawable(AppUtil.getResourceId("talvonia_bg_tv_title", "drawable", getContext())));
	}
	public void setRect() {
		// The next line replaces this resource at once with the plain label colour.
		setBackgroundResource(AppUtil.getResourceId("light_black", "color", getContext()));	
		setBackgroundColor(Color.parseColor(mLabelBgcolor.toString()));
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			// Uses the detail opacity rather than the label opacity and applies it to the whole
			// view, text included, only on API 11 and above.
			setAlpha((float) mAdInfo.getDetailAdOpacity());
		}
	}

	public void setRoundRect() {
		setBackgroundResource(AppUtil.getResourceId("talvonia_bg_roundrect_8", "drawable", getContext()));
		setUpdrawable();
	}

	public void setRound() {
		setBackgroundResource(AppUtil.getResourceId("talvonia_bg_round", "drawable", getContext()));
		setUpdrawable();
	}

	private void setUpBitmap(String resName,String defType) {
		// From API 16 the bitmap is recoloured with the label colour and faded by the label
		// opacity; below that the resource is used as is, untinted.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					AppUtil.getResourceId(resName, defType, getContext()));
			Bitmap alphaBitmap = BitmapUtil.getAlphaBitmap(bitmap,Color.parseColor(mLabelBgcolor.toString()));
			Drawable drawable = new BitmapDrawable(alphaBitmap);
			// Opacity is a 0–1 fraction scaled to 0–255: 0.8 gives 204.
			drawable.setAlpha((int) (mAdInfo.getLabelAdOpacity()*255));
			setBackground(drawable);
		}else {
			setBackgroundDrawable(getResources().getDrawable(AppUtil.getResourceId(resName, defType, getContext())));
		}
	}
	private void setUpdrawable() {
		// The background set just before must be a shape drawable, or this cast throws.
		// Mutated first, so the colour stays with this label and not the shared resource.
		GradientDrawable background = (GradientDrawable) getBackground().mutate();
		background.setColor(Color.parseColor(mLabelBgcolor.toString()));
		// The int cast truncates: 0.5 gives 127, not 128.
		background.setAlpha((int) (mAdInfo.getLabelAdOpacity()*255));
	}
	
	public void startAnim() {
		// Grows the label from zero to full width over one second, pivoting on its left edge so it
		// unrolls to the right.
		ViewAnimator.animate(this)
		.scaleX(0.0f, 1.0f).pivotX(0).duration(1000)
		.onStop(new AnimationListener.Stop() {
			
			@Override
			public void onStop() {
				
			}
		}).start();
	}

}
