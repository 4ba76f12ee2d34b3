package com.talvonia.android.ui.basepopup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * Popup whose content the subclass gives through getPopupView, called from this constructor
 * before the subclass's own fields are set. dismiss(play) tells the OnDismissListener whether
 * playback goes on; any other dismissal tells it true.
 */
public abstract class BasePopupWindow extends PopupWindow implements BasePopup {

	protected WeakReference<Activity> mContextReference;
	protected View mPopupView;
	protected View mAnimaView;
	private OnDismissListener mOnDismissListener;
	private boolean mPlay = true;

	public BasePopupWindow(Activity context) {
		super(context);
		mContextReference = new WeakReference<Activity>(context);
		mPopupView = getPopupView();
		mAnimaView = getAnimaView();
		setContentView(mPopupView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View dismissView = getClickToDismissView();
		if (dismissView != null) {
			dismissView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss(true);
				}
			});
		}
		super.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				boolean play = mPlay;
				mPlay = true;
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss(play);
				}
			}
		});
	}

	protected abstract Animation getShowAnimation();

	protected abstract View getClickToDismissView();

	/** Shows the popup at the left edge of the activity and plays the show animation. */
	public void showPopupWindow() {
		Activity activity = mContextReference.get();
		if (activity == null) {
			return;
		}
		showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
		Animation animation = getShowAnimation();
		if (mAnimaView != null && animation != null) {
			mAnimaView.startAnimation(animation);
		}
	}

	public void dismiss(boolean play) {
		mPlay = play;
		dismiss();
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	public interface OnDismissListener {
		void onDismiss(boolean play);
	}
}
