/*
 * Shows a timed ad over content. load picks an ad by second from adList, then either runs a Track
 * animation on trackView or loads the ad picture into imageView. Image loads report back through
 * onLoadSucceed or onLoadFailed, which make the view visible, log an impression and pass the
 * result to mOnAdViewListener. Tapping the view logs a click and opens TalvoniaDetail with the
 * ad's title and link, while tapping trackView opens an XbPopDialog whose image routes back to the
 * same click and load callbacks. After imageView's animation ends, a delayed MSG_HIDE on
 * outHandler hides both children.
 */
package com.talvonia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talvonia.android.JdSmart;
import com.talvonia.android.effects.Track;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.http.listener.LoadAdCallback;
import com.talvonia.android.listener.OnAdViewListener;
import com.talvonia.android.listener.OnAnimEndListener;
import com.talvonia.android.listener.OnVideoAdListener;
import com.talvonia.android.ui.TalvoniaDetail;
import com.talvonia.android.util.AnalysisUtils;
import com.talvonia.android.util.AppUtil;
import com.talvonia.android.util.LogUtils;
import com.talvonia.android.util.WeakHandler;
import com.talvonia.android.view.custom.CustomImageView;
import com.talvonia.android.view.custom.TrackView;

/**
 * Ad overlay that shows either a tracking animation or an image ad, and opens TalvoniaDetail when
 * tapped. It stays INVISIBLE until an image load succeeds or a track starts.
 */
public class SmartView extends RelativeLayout implements View.OnClickListener,
		LoadAdCallback {
	/**
	 * Delay in milliseconds between the end of imageView's animation and the MSG_HIDE that hides
	 * both children.
	 */
	private static final int DUR = 5000;
	/**
	 * Side of both square children: trackView uses it as raw pixels, while imageView passes it
	 * through dip2px.
	 */
	private static final int IMAGE_VIEW_WIDTH = 80;
	public static final int MSG_HIDE = 1;
	OnVideoAdListener listener;
	/**
	 * Ads keyed by playback second; load(int) looks a second up here and does nothing when there
	 * is no entry.
	 */
	SparseArray<JdSmart> adList = new SparseArray<JdSmart>();
	private long programId;
	/**
	 * Ad currently shown; load also compares its picture with the next ad's to decide whether to
	 * reload.
	 */
	private JdSmart adInfo;
	int screenHeight;
	int screenWidth;
	private OnAdViewListener mOnAdViewListener;
	TrackView trackView;
	private CustomImageView imageView;
	/**
	 * On MSG_HIDE it hides only the two children, so SmartView keeps its own visibility.
	 */
	private WeakHandler outHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_HIDE) {
				imageView.setVisibility(View.GONE);
				trackView.setVisibility(View.GONE);
			}
			return false;
		}
	});
	Track track;

	public SmartView(Context context) {
		this(context, null);
	}

	public SmartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Reads the display size, clears any children, then adds trackView before imageView, so
	 * imageView is the later child and draws on top.
	 */
	private void initView(Context context) {
		 WindowManager windowManager = (WindowManager) context
				 .getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics dm = new DisplayMetrics();
		 windowManager.getDefaultDisplay().getMetrics(dm);
		 screenWidth = dm.widthPixels;
		 screenHeight = dm.heightPixels;
		 if (this.getChildCount() > 0) {
		 this.removeAllViews();
		 }
		imageView = new CustomImageView(context);
		imageView.setId(AppUtil.getResourceId("talvonia_image", "id", context));
		// Taps on the whole view go to onClick below; trackView gets its own listener.
		setOnClickListener(this);
		trackView = new TrackView(context);
		trackView.setId(AppUtil.getResourceId("talvonia_track", "id", context));
		// A trackView tap builds a popup from adInfo's text and picture. Its image uses this view
		// as click listener and load callback, so tapping it runs onClick and a finished load runs
		// onLoadSucceed. It relies on adInfo having been set by load.
		trackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog.Builder(
						getContext()).create();
				View view = LayoutInflater.from(getContext()).inflate(
						AppUtil.getResourceId("talvonia_view_pop", "layout",
								context), null);
				dialog.setContentView(view);
				popDialog = new XbPopDialog.Builder(
						getContext())
						.setMessage(adInfo.getContent())
						.setTitle(adInfo.getTitle()).setPic(adInfo.getPic())
						.setImageClickListener(SmartView.this)
						.setImageLoadCallback(SmartView.this).build();
				popDialog.show();
			}
		});
		addView(trackView, new LayoutParams(IMAGE_VIEW_WIDTH,
				IMAGE_VIEW_WIDTH));
		addView(imageView, new LayoutParams(AppUtil.dip2px(getContext(),
				IMAGE_VIEW_WIDTH), AppUtil.dip2px(getContext(),
				IMAGE_VIEW_WIDTH)));
		// Starts hidden. onLoadSucceed or a track is what makes it VISIBLE.
		setVisibility(View.INVISIBLE);
		// Lets children draw outside this view's bounds.
		setClipChildren(false);
		// Once imageView's entry animation stops, both children are hidden DUR later; load removes
		// this message before showing another ad.
		imageView.setEndListener(new OnAnimEndListener() {
			@Override
			public void onStop() {
				outHandler.sendEmptyMessageDelayed(MSG_HIDE, DUR);
			}
		});

	}

	/**
	 * Puts imageView back to the 80dp square before each image ad, whatever size it had been given
	 * since.
	 */
	private void resetImageView() {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = (AppUtil.dip2px(getContext(), IMAGE_VIEW_WIDTH));
		layoutParams.height = (AppUtil.dip2px(getContext(), IMAGE_VIEW_WIDTH));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Calls super only when the value changes, so repeated calls from load and onLoadSucceed do
	 * nothing.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
	}

	public void setProgramId(long programId) {
		this.programId = programId;
	}

	public void setAdList(SparseArray<JdSmart> list) {
		this.adList = list;
	}

	/**
	 * A second with no entry in adList gives null, and load(JdSmart) then does nothing.
	 */
	public void load(int timeSecond) {
		JdSmart info = adList.get(timeSecond);
		load(info);
	}

	public void load(final JdSmart info) {
		if (info != null) {
			removeAnimation();
			// A hide still pending from the previous ad would cut this one short.
			outHandler.removeMessages(MSG_HIDE);
			// On the "trackBeforeShow" path, trackView is shown at the ad's location and a Track
			// starts. No image is loaded here, so onLoadSucceed and the CPM report do not run.
			if (!TextUtils.isEmpty(info.getInType())
					&& info.getInType().equals("trackBeforeShow")) {
				adInfo = info;
				setVisibility(View.VISIBLE);
				setAlpha(1.0f);
				imageView.setVisibility(View.GONE);
				trackView.setVisibility(View.VISIBLE);
				Point point = new Point(info.locationX, info.locationY);
				track = new Track(this, point);
				track.start();
			} else {
				LogUtils.i("width:" + getWidth() + ",height:" + getHeight());
				LogUtils.i("img width:" + imageView.getWidth() + ",img  height:"
						+ imageView.getHeight());
				resetImageView();
				imageView.setVisibility(View.VISIBLE);
				trackView.setVisibility(View.GONE);
				// If the picture matches the current ad's, the network load is skipped and the ad
				// is treated as loaded at once, without replaying animIn.
				if (adInfo != null && adInfo.getPic().equals(info.getPic())) {
					adInfo = info;
					onLoadSucceed();
				} else {
					// For a new picture, the loader reports back through onLoadSucceed or
					// onLoadFailed on this view, and animIn starts now. The view itself stays
					// INVISIBLE until the success callback.
					adInfo = info;
					imageView.setImageUrl(info.getPic(),
							VolleyQueue.getImageLoader(), SmartView.this);
					imageView.animIn();
				}
			}
		}
	}

	public void setOnAdViewListener(OnAdViewListener listener) {
		this.mOnAdViewListener = listener;
	}

	/**
	 * Only the last Track created by load is kept, so only that one is stopped.
	 */
	private void removeAnimation() {
		if (track != null) {
			track.stop();
		}
	}

	@Override
	public void onClick(View v) {
		// Hides the view and the pop dialog, stops the track and reports the click before opening the
		// detail page. If the activity fails to start, the error is only printed.
		setVisibility(View.GONE);
		removeAnimation();
		if (popDialog != null) {
			popDialog.dismiss();
		}
		// The CPC report comes before the activity start, so a click is counted even if
		// startActivity throws.
		AnalysisUtils.analyzeCpc(adInfo, programId, listener);
		try {
			// The "title" and "url" extras carry the ad's title and link to TalvoniaDetail.
			Intent web = new Intent(getContext(), TalvoniaDetail.class);
			web.putExtra("title", adInfo.getTitle());
			web.putExtra("url", adInfo.getLink());
			getContext().startActivity(web);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the track and closes the popup so that neither outlives the detached view.
		removeAnimation();
		if (popDialog != null) {
			popDialog.dismiss();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Makes the view visible at full alpha, logs a CPM impression for adInfo and programId, then
	 * notifies mOnAdViewListener. The image loader calls it, and so does load when the picture is
	 * unchanged.
	 */
	@Override
	public void onLoadSucceed() {
		setVisibility(View.VISIBLE);
		setAlpha(1.0f);
		AnalysisUtils.analyzeCpm(adInfo, programId, listener);
		if (mOnAdViewListener != null) {
			mOnAdViewListener.onLoadSucceed();
		}
	}

	/**
	 * Only passes the failure on and leaves visibility alone, so after a failed first load the
	 * view stays INVISIBLE.
	 */
	@Override
	public void onLoadFailed() {
		if (mOnAdViewListener != null) {
			mOnAdViewListener.onLoadFailed();
		}
	}

	/**
	 * Popup created by a trackView tap; it is null until the first tap, and onClick and
	 * onDetachedFromWindow dismiss it.
	 */
	XbPopDialog popDialog;
}
