/*
 * Base overlay that shows one JdSmart ad in a full-screen RelativeLayout managed by a
 * ViewPresenter. Subclasses build views in init, name the view to attach in thisView, and fill it
 * in setParams. animIn wires the presenter, ad and card view before calling these. Every exit path
 * (close, animOut, showDetail, the remove runnable) detaches thisView from the presenter, then
 * hides it.
 */
package com.talvonia.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.talvonia.android.JdSmart;
import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.listener.AnimView;
import com.talvonia.android.listener.OnVideoAdListener;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.ui.TalvoniaDetail;
import com.talvonia.android.util.AnalysisUtils;
import com.talvonia.android.util.AppUtil;
import com.talvonia.android.view.custom.CardView;

import java.lang.reflect.Method;

public abstract class AbsAnimView extends RelativeLayout 
	implements View.OnClickListener, AnimView<JdSmart>, CardView.OnCardClickListener {

	protected ViewPresenter<JdSmart, OnVideoAdListener> mPresenter;
	
	public static enum Step {
		ZERO,
		ONE,
		TWO,
		THREE;
	}
	
	protected CardView mCardView;

	protected Context mContext;
	
	protected JdSmart adInfo;
	
	/**
	 * Detaches and hides the overlay. removeRunnable and animOut cancel it through removeRun. It
	 * needs mPresenter, which animIn sets.
	 */
	protected Runnable remove = new Runnable() {
		public void run() {
			mPresenter.removeView(thisView());
			mPresenter.hide();
		}
	};

	
	public AbsAnimView(Context context) {
		this(context, null);
	}

	public AbsAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * init runs inside this constructor, before any subclass constructor body, so subclass field
	 * initializers have not yet been applied when init executes.
	 */
	public AbsAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setMargin();
		init();
	}
	
	protected abstract void init();
	
	protected abstract View thisView();
	
	protected abstract void setParams(JdSmart item);
	
	protected abstract void setListener();
	
	/**
	 * Fills the parent, leaving a 40dp right margin when a navigation bar is detected.
	 */
	private void setMargin() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (hasNavigationBar()) {
			params.setMargins(0, 0, dp2px(40), 0);
		}
		setLayoutParams(params);
	}

	/**
	 * Starts from the framework's config_showNavigationBar flag, which a system property can
	 * override. Devices without that resource fall back to the menu-key check.
	 */
	private boolean hasNavigationBar() {
		Resources res = mContext.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            // Check for OEM overrides
            boolean hasNav = res.getBoolean(resourceId);
            String navOverride = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    // SystemProperties is reached by reflection. Any failure leaves navOverride
                    // null and keeps the framework value.
                    Class c = Class.forName("android.os.SystemProperties");
                    Method m = c.getDeclaredMethod("get", String.class);
                    m.setAccessible(true);
                    navOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
                } catch (Throwable e) {}
            }

            // An override of "1" clears hasNav and "0" sets it; any other value keeps the
            // framework flag.
            if ("1".equals(navOverride)) {
                hasNav = false;
            } else if ("0".equals(navOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the resource, a device lacking a permanent menu key is treated as having a
            // navigation bar.
            return !ViewConfiguration.get(mContext).hasPermanentMenuKey();
        }
	}
	
	/**
	 * The view is attached before listeners are set. setParams runs last, so subclasses see adInfo
	 * and the card view already configured.
	 */
	@Override
	public void animIn(ViewPresenter presenter, JdSmart adInfo) {
		mPresenter = presenter;
		mPresenter.addView(thisView());
		this.adInfo = adInfo;
		setListener();
		if (mCardView != null) {
			mCardView.setAdInfo(adInfo);
			mCardView.setOnCardClickListener(this);
		}
		setParams(adInfo);
	}
	
	@Override
	public void removeRunnable() {
		if (mPresenter != null) {
			mPresenter.removeRun(remove);
		}
	}

	@Override
	public void animOut(int delay) {
		mPresenter.removeView(thisView());
		mPresenter.removeRun(remove);
		mPresenter.hide();
	}
	
	@Override
	public int getVisible() {
		return getVisibility();
	}
	
	@Override
	public void close(View v) {
		mPresenter.playPause(true);
		ViewAnimator.animate(v).rotation(0, -180).duration(300)
		.onStop(new AnimationListener.Stop() {
			@Override
			public void onStop() {
				ViewAnimator.animate(mCardView).fadeOut()
				.duration(800).onStop(new AnimationListener.Stop() {
					@Override
					public void onStop() {
						mPresenter.removeView(thisView());
						mPresenter.hide();
					}
				}).start();
			}
		}).start();	
	}
	
	@Override
	public void showDetail() {
		showDetail(adInfo.getLink());
	}
	
	protected void showDetail(String url) {
		// Pending presenter messages are cleared before hiding, then a traffic event is counted and
		// the detail page opens.
		mPresenter.removeMessages();
		
		mPresenter.removeView(thisView());
		mPresenter.hide();
		if (mCardView != null) {
			mCardView.setVisibility(View.GONE);
		}
		adTrafficCount();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity. The
		// detail screen gets the ad title and url as extras.
		Intent web = new Intent(mContext, TalvoniaDetail.class);
		web.putExtra("title", adInfo.getTitle());
		web.putExtra("url", url);
		web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(web);
	}
	
	protected void adClickCount() {
		AnalysisUtils.analyzeCpz(adInfo, adInfo.getVideoId(), mPresenter.getListener());
	}
	
	protected void adTrafficCount() {
		AnalysisUtils.analyzeCpc(adInfo, adInfo.getVideoId(), mPresenter.getListener());
	}
	
	protected void adShowCount() {
		AnalysisUtils.analyzeCpm(adInfo, adInfo.getVideoId(), mPresenter.getListener());
	}
	
	/**
	 * Opens the ad link in an explicitly named external activity. If that package is absent,
	 * startActivity throws ActivityNotFoundException.
	 */
	protected void showInTaoBao() {
		Intent intent = new Intent();
		intent.setClassName("com.taobao.taobao",
				"com.taobao.tao.detail.activity.DetailActivity");
		intent.setData(Uri.parse(adInfo.getLink()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	protected int dp2px(int dp) {
		return AppUtil.dip2px(getContext(), dp);
	}

}
